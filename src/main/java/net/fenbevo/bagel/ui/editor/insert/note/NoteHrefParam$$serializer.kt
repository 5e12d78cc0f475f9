/*
 * Turns NoteHrefParam into a kotlinx.serialization structure and back, using a single required
 * string element, href. On decoding, each index the decoder yields is handled in turn. Index 0
 * stores the string and sets bit 0 of a mask, and every other index is rejected with
 * UnknownFieldException. A mask that is still 0 when the decoder is done means href was absent,
 * which raises MissingFieldException before any object is built.
 */
package net.fenbevo.bagel.ui.editor.insert.note

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object `NoteHrefParam$$serializer` : GeneratedSerializer<net.fenbevo.bagel.ui.editor.insert.note.NoteHrefParam> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.insert.note.NoteHrefParam", this, 1).apply {
            addElement("href", false)
        }

    /**
     * One String serializer, matching the href element at index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer()
    )

    override fun deserialize(decoder: Decoder): net.fenbevo.bagel.ui.editor.insert.note.NoteHrefParam {
        var field1: kotlin.String? = null
        // Holds 1 once href is decoded; a second href only replaces field1.
        var bitMask0 = 0
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        field1 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // With href missing the mask is 0. The exception lists href, so the assertion below only
        // ever sees a decoded string.
        if (bitMask0 != 1) {
            val missingFields = ArrayList<kotlin.String>()
            if ((bitMask0 and 1) == 0) missingFields.add("href")
            throw MissingFieldException(missingFields, descriptor.serialName)
        }
        return net.fenbevo.bagel.ui.editor.insert.note.NoteHrefParam(
            field1!!,
        )
    }

    override fun serialize(encoder: Encoder, value: net.fenbevo.bagel.ui.editor.insert.note.NoteHrefParam): Unit {
        encoder.encodeStructure(descriptor) {
            // Writes href at index 0, the slot the descriptor assigns it.
            encodeStringElement(descriptor, 0, value.href)
        }
    }
}
