/*
 * Converts EquationContentParam to and from a kotlinx.serialization structure with one required
 * string element, text, at index 0. serialize writes that element. deserialize reads elements in
 * whatever order the decoder reports them and records in a bit mask that text arrived. It throws
 * UnknownFieldException for any other index and MissingFieldException when text never shows up.
 * The descriptor supplies the name and index that both directions rely on.
 */
package net.fenbevo.bagel.ui.editor.insert.equation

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
object `EquationContentParam$$serializer` : GeneratedSerializer<net.fenbevo.bagel.ui.editor.insert.equation.EquationContentParam> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.insert.equation.EquationContentParam", this, 1).apply {
            addElement("text", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer()
    )

    override fun deserialize(decoder: Decoder): net.fenbevo.bagel.ui.editor.insert.equation.EquationContentParam {
        var field1: kotlin.String? = null
        // Bit 0 is set once text has been decoded. A repeated text element overwrites field1 and
        // sets the same bit again, so the last value wins.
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
        // A structure without text leaves the mask at 0. This branch then throws an exception
        // naming text, so the null assertion below is never reached.
        if (bitMask0 != 1) {
            val missingFields = ArrayList<kotlin.String>()
            if ((bitMask0 and 1) == 0) missingFields.add("text")
            throw MissingFieldException(missingFields, descriptor.serialName)
        }
        // field1 cannot be null here, because bit 0 is set only right after decodeStringElement
        // assigns it.
        return net.fenbevo.bagel.ui.editor.insert.equation.EquationContentParam(
            field1!!,
        )
    }

    override fun serialize(encoder: Encoder, value: net.fenbevo.bagel.ui.editor.insert.equation.EquationContentParam): Unit {
        encoder.encodeStructure(descriptor) {
            // Index 0 has to stay in step with the position of text in the descriptor.
            encodeStringElement(descriptor, 0, value.text)
        }
    }
}
