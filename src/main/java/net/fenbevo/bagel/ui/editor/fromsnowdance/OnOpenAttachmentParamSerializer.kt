/*
 * Reads and writes OnOpenAttachmentParam as two string elements, "resourceName" and "fileName",
 * both marked false in the descriptor. Both are read through dec.h into nullable locals, so a
 * missing element reaches the constructor as null with its bit clear in index. serialize writes
 * both with h and no null check.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import events.OnOpenAttachmentParam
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
object `OnOpenAttachment$Param$$serializer` : d0_2<OnOpenAttachmentParam> {
    override val descriptor: g_2 = d1_2("net.fenbevo.bagel.ui.editor.fromsnowdance.OnOpenAttachment.Param", this, 2).apply {
        k("resourceName", false)
        k("fileName", false)
    }

    /**
     * Both positions use plain q1_2.a with no o2_2.i0 wrapping, matching that neither field is
     * written conditionally.
     */
    override fun childSerializers(): Array<a_2<*>> = arrayOf(
        q1_2.a,
        q1_2.a
    )

    override fun typeParametersSerializers(): Array<a_2<*>> = b1_2.b

    override fun deserialize(decoder: rl.c_2): OnOpenAttachmentParam {
        val dec = decoder.c(descriptor)
        var flag = true
        // One bit per element read; the constructor checks it for missing fields
        var index = 0
        var resourceName: String? = null
        var fileName: String? = null
        while (flag) {
            when (val i = dec.y(descriptor)) {
                // -1: no more elements
                -1 -> flag = false
                0 -> {
                    resourceName = dec.h(descriptor, 0)
                    index = index or 1
                }
                1 -> {
                    fileName = dec.h(descriptor, 1)
                    index = index or 2
                }
                else -> throw k_2(i)
            }
        }
        dec.d(descriptor)
        // Example: input with only "fileName" gives index 2 and a null resourceName.
        return OnOpenAttachmentParam(index, resourceName, fileName)
    }

    override fun serialize(encoder: d_2, value: OnOpenAttachmentParam) {
        encoder.c(descriptor).apply {
            // Writes follow element order, index 0 first and then index 1.
            h(descriptor, 0, value.resourceName)
            h(descriptor, 1, value.fileName)
        }.d(descriptor)
    }
}
