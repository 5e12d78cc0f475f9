/*
 * Converts WireBooleanValue, a value plus an optional list of values and a mutable flag, to and
 * from kotlinx.serialization formats. serialize always writes value. It leaves out values when it
 * is an empty list and mutable when it is false, unless the format asks for defaults. deserialize
 * reads the three elements in any order into locals, marks each index it sees in a bit mask and
 * passes the mask and values to the WireBooleanValue constructor.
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
import properties.WireBooleanValue

/** Boolean value **/

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class)
object `WireBooleanValue$$serializer` : GeneratedSerializer<WireBooleanValue> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.property.WireBooleanValue", this, 3)
            .apply {
                addElement("value", false)
                addElement("values", true)
                addElement("mutable", true)
            }

    /**
     * The list serializer comes from index 1 of WireBooleanValue.childSerializers, and both
     * Boolean elements use the built-in serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Boolean.serializer(), WireBooleanValue.childSerializers[1], Boolean.serializer())

    override fun serialize(encoder: Encoder, value: WireBooleanValue) {
        val compositeOutput = encoder.beginStructure(descriptor)
        val local0 = value.mutable
        val local1 = value.values
        compositeOutput.encodeBooleanElement(descriptor, 0, value.value)
        // The empty branch is the skip case. For example, values = [] is omitted, while [true] is
        // written. Equality with emptyList holds for any empty List.
        if (!compositeOutput.shouldEncodeElementDefault(descriptor, 1) && local1 == emptyList<Boolean>()) {
        } else {
            compositeOutput.encodeSerializableElement(descriptor, 1, WireBooleanValue.childSerializers[1] as KSerializer<Any?>, local1)
        }
        // mutable = false is omitted unless the format requests defaults.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || local0) {
            compositeOutput.encodeBooleanElement(descriptor, 2, local0)
        }
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): WireBooleanValue {
        val compositeInput = decoder.beginStructure(descriptor)
        var local0 = false
        var local1: List<Boolean>? = null
        var local2 = false
        var bitMask0 = 0
        extractFields@ while (true) {
            when (val index = compositeInput.decodeElementIndex(descriptor)) {
                0 -> {
                    local0 = compositeInput.decodeBooleanElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    local1 = compositeInput.decodeSerializableElement(descriptor, 1, WireBooleanValue.childSerializers[1], local1) as List<Boolean>?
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
        // Only value is required. For example, input holding just value gives bitMask0 = 1, with
        // the list still null.
        return WireBooleanValue(bitMask0, local0, local1, local2)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
