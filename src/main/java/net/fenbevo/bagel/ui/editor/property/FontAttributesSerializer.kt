/*
 * Converts FontAttributes to and from kotlinx.serialization formats as a structure of three
 * required elements: family, weight and italic. The weight element uses the serializer at index 1
 * of FontAttributes.childSerializers in both directions. deserialize collects elements in any
 * order, tracks each index it sees in a bit mask and passes the mask and values to the
 * FontAttributes constructor.
 */
package net.fenbevo.bagel.ui.editor.property

import font.FontWeight
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import properties.FontAttributes

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class)
object `FontAttributes$$serializer` : GeneratedSerializer<FontAttributes> {
    /**
     * All three elements are marked non-optional, and serialize writes each of them every time.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.property.FontAttributes", this, 3).apply {
            addElement("family", false)
            addElement("weight", false)
            addElement("italic", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(), FontAttributes.childSerializers[1], Boolean.serializer()
        )

    override fun serialize(encoder: Encoder, value: FontAttributes) {
        val compositeOutput = encoder.beginStructure(descriptor)
        compositeOutput.encodeStringElement(descriptor, 0, value.family)
        // The child serializer is cast to KSerializer<Any?> so the FontWeight value can be passed
        // to it.
        compositeOutput.encodeSerializableElement(descriptor, 1, FontAttributes.childSerializers[1] as KSerializer<Any?>, value.weight)
        compositeOutput.encodeBooleanElement(descriptor, 2, value.italic)
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): FontAttributes {
        val compositeInput = decoder.beginStructure(descriptor)
        var family: String? = null
        var bitMask0 = 0
        var local0 = false
        var weight: FontWeight? = null
        extractFields@ while (true) {
            when (val index = compositeInput.decodeElementIndex(descriptor)) {
                0 -> {
                    family = compositeInput.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    // The decoded value is cast back to FontWeight?, and the earlier weight is
                    // passed in as the previous value.
                    weight = compositeInput.decodeSerializableElement(descriptor, 1, FontAttributes.childSerializers[1], weight) as FontWeight?
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    local0 = compositeInput.decodeBooleanElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                // DECODE_DONE ends the loop, and any other unknown index throws.
                CompositeDecoder.DECODE_DONE -> break@extractFields
                else -> throw UnknownFieldException(index)
            }
        }
        compositeInput.endStructure(descriptor)
        // For example, input with family and italic but no weight yields bitMask0 = 1 or 4 = 5 and
        // weight = null.
        return FontAttributes(bitMask0, family, weight, local0)
    }
    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
