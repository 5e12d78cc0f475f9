/*
 * Reads and writes OnPlayAudioNoteAudioNote, which has one string element, "resourcePath", marked
 * false in the descriptor. deserialize reads it with dec.h, sets bit 1, and passes the mask and
 * the value to the constructor. serialize writes it with h every time.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import events.OnPlayAudioNoteAudioNote
import gh.c_2
import ol.a_2
import ol.k_2
import ql.g_2
import rl.d_2
import sl.b1_2
import sl.d0_2
import sl.d1_2
import sl.q1_2

@c_2
object `OnPlayAudioNote$AudioNote$$serializer` : d0_2<OnPlayAudioNoteAudioNote> {
    /**
     * The count 1 matches the single element, and index 0 is the only one deserialize accepts.
     */
    override val descriptor: g_2 = d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OnPlayAudioNote.AudioNote", this, 1).apply {
        k("resourcePath", false)
    }

    override fun childSerializers(): Array<a_2<*>> = arrayOf(q1_2.a)

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b

    override fun deserialize(decoder: rl.c_2): OnPlayAudioNoteAudioNote {
        val dec = decoder.c(descriptor)
        var flag = true
        // One bit per element read; the constructor checks it for missing fields
        var index = 0
        var resourcePath: String? = null
        while (flag) {
            // Any index other than -1 or 0 throws k_2 with that index instead of being ignored.
            when (val i = dec.y(descriptor)) {
                // -1: no more elements
                -1 -> flag = false
                0 -> {
                    resourcePath = dec.h(descriptor, 0)
                    index = index or 1
                }
                else -> throw k_2(i)
            }
        }
        dec.d(descriptor)
        // If resourcePath never arrives, index is 0 and null is passed along with it.
        return OnPlayAudioNoteAudioNote(index, resourcePath)
    }

    override fun serialize(encoder: d_2, value: OnPlayAudioNoteAudioNote) {
        encoder.c(descriptor).apply {
            h(descriptor, 0, value.resourcePath)
        }.d(descriptor)
    }
}
