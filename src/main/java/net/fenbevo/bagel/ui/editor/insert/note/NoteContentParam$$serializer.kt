/*
 * Converts NoteContentParam to and from a kotlinx.serialization structure that holds one required
 * string element named html. serialize writes the value at index 0. deserialize loops over the
 * element indices the decoder returns and keeps the last html it sees. It records that html
 * arrived in bit 0 of a mask. Any other index raises UnknownFieldException, and
 * MissingFieldException is raised when html never arrives.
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
object `NoteContentParam$$serializer` : GeneratedSerializer<net.fenbevo.bagel.ui.editor.insert.note.NoteContentParam> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.insert.note.NoteContentParam", this, 1).apply {
            addElement("html", false)
        }

    /**
     * The single String serializer corresponds to index 0 of the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer()
    )

    override fun deserialize(decoder: Decoder): net.fenbevo.bagel.ui.editor.insert.note.NoteContentParam {
        var field1: kotlin.String? = null
        // Only bit 0 is used, and the mask becomes 1 once html has been read.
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
        // An empty structure leaves the mask at 0. The resulting exception then names html, rather
        // than letting the null assertion below fail.
        if (bitMask0 != 1) {
            val missingFields = ArrayList<kotlin.String>()
            if ((bitMask0 and 1) == 0) missingFields.add("html")
            throw MissingFieldException(missingFields, descriptor.serialName)
        }
        return net.fenbevo.bagel.ui.editor.insert.note.NoteContentParam(
            field1!!,
        )
    }

    override fun serialize(encoder: Encoder, value: net.fenbevo.bagel.ui.editor.insert.note.NoteContentParam): Unit {
        encoder.encodeStructure(descriptor) {
            // Index 0 here must match the html element declared in the descriptor.
            encodeStringElement(descriptor, 0, value.html)
        }
    }
}
