/*
 * Maps NoteStateParam to and from a kotlinx.serialization structure whose only element is active,
 * a required String. Serialization always emits that element at index 0. Deserialization accepts
 * it wherever the decoder reports it and tracks its presence in bit 0 of a mask. It refuses
 * unknown indices, and it refuses input that lacks active, with MissingFieldException listing the
 * field name.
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
object `NoteStateParam$$serializer` : GeneratedSerializer<net.fenbevo.bagel.ui.editor.insert.note.NoteStateParam> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.insert.note.NoteStateParam", this, 1).apply {
            addElement("active", false)
        }

    /**
     * active is read and written as a String, so this one serializer covers index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer()
    )

    override fun deserialize(decoder: Decoder): net.fenbevo.bagel.ui.editor.insert.note.NoteStateParam {
        var field1: kotlin.String? = null
        // Set to 1 when active is decoded; repeats leave it at 1 and keep the latest string.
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
        // If active never arrived the mask is 0. The list then holds active and the exception
        // carries the descriptor's serial name.
        if (bitMask0 != 1) {
            val missingFields = ArrayList<kotlin.String>()
            if ((bitMask0 and 1) == 0) missingFields.add("active")
            throw MissingFieldException(missingFields, descriptor.serialName)
        }
        return net.fenbevo.bagel.ui.editor.insert.note.NoteStateParam(
            field1!!,
        )
    }

    override fun serialize(encoder: Encoder, value: net.fenbevo.bagel.ui.editor.insert.note.NoteStateParam): Unit {
        encoder.encodeStructure(descriptor) {
            // The index must agree with active's position in the descriptor.
            encodeStringElement(descriptor, 0, value.active)
        }
    }
}
