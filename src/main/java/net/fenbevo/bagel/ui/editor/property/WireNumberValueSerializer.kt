/*
 * Converts WireNumberValue, a Float value with an optional list of Floats and an optional mutable
 * flag, to and from kotlinx.serialization formats. serialize always writes value, writes values
 * unless it is empty, and writes mutable unless it is false; it writes both anyway when the format
 * asks for defaults. deserialize loops over whatever element indices the decoder reports and keeps
 * each decoded value in a local. It records the indices in a bit mask and builds the result
 * through the WireNumberValue constructor with that mask.
 */
package net.fenbevo.bagel.ui.editor.property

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
import properties.WireNumberValue

/** Number value **/

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class)
object `WireNumberValue$$serializer` : GeneratedSerializer<WireNumberValue> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.property.WireNumberValue", this, 3).apply {
            addElement("value", false)
            addElement("values", true)
            addElement("mutable", true)
        }

    /**
     * The order here matches the descriptor: the Float value, the list serializer from
     * WireNumberValue.childSerializers[1], then the Boolean flag.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Float.serializer(), WireNumberValue.childSerializers[1], Boolean.serializer())

    override fun serialize(encoder: Encoder, value: WireNumberValue) {
        val compositeOutput = encoder.beginStructure(descriptor)
        val local0 = value.mutable
        val local1 = value.values
        compositeOutput.encodeFloatElement(descriptor, 0, value.value)
        // Skip case: values = [] with defaults off writes nothing for index 1, while [1.5] is
        // written.
        if (!compositeOutput.shouldEncodeElementDefault(descriptor, 1) && local1 == emptyList<Float>()) {
        } else {
            compositeOutput.encodeSerializableElement(
                descriptor, 1, WireNumberValue.childSerializers[1] as KSerializer<Any?>, local1
            )
        }
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || local0) {
            compositeOutput.encodeBooleanElement(descriptor, 2, local0)
        }
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): WireNumberValue {
        val compositeInput = decoder.beginStructure(descriptor)
        // 0.0f only seeds the local. If value is absent, its bit stays clear.
        var local0 = 0.0f
        var local1: List<Float>? = null
        var local2 = false
        var bitMask0 = 0
        extractFields@ while (true) {
            // Indices outside 0..2 throw UnknownFieldException.
            when (val index = compositeInput.decodeElementIndex(descriptor)) {
                0 -> {
                    local0 = compositeInput.decodeFloatElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    local1 = compositeInput.decodeSerializableElement(
                        descriptor, 1, WireNumberValue.childSerializers[1], local1
                    ) as List<Float>?
                    bitMask0 = bitMask0 or 2
                }

                2 -> {
                    local2 = compositeInput.decodeBooleanElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                CompositeDecoder.DECODE_DONE -> {
                    break@extractFields
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeInput.endStructure(descriptor)
        // For example, all three elements present gives bitMask0 = 1 or 2 or 4 = 7.
        return WireNumberValue(bitMask0, local0, local1, local2)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
