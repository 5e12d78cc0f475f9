/*
 * Converts WireFontAttributesValue to and from kotlinx.serialization formats as three elements: a
 * FontAttributes value, an optional list of them and an optional mutable flag. The value element
 * is nested through FontAttributes$$serializer, so it carries that serializer's three required
 * fields. serialize skips an empty list and a false flag unless the format asks for defaults.
 * deserialize fills locals in whatever order elements arrive, sets bit i of a mask for each index
 * i it reads, and hands the mask and values to the WireFontAttributesValue constructor.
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
import properties.FontAttributes
import properties.WireFontAttributesValue

/** Font Attributes value */
@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class)
object `WireFontAttributesValue$$serializer` : GeneratedSerializer<WireFontAttributesValue> {
    /**
     * Index 0 is required, while indices 1 and 2 may be absent from input.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.property.WireFontAttributesValue", this, 3).apply {
            addElement("value", false)
            addElement("values", true)
            addElement("mutable", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        `FontAttributes$$serializer`, WireFontAttributesValue.childSerializers[1], Boolean.serializer()
    )

    override fun serialize(encoder: Encoder, value: WireFontAttributesValue) {
        val compositeOutput = encoder.beginStructure(descriptor)
        val local0 = value.mutable
        val local1 = value.values
        compositeOutput.encodeSerializableElement(descriptor, 0, `FontAttributes$$serializer`, value.value)
        // The empty branch means skip: values = [] is left out when defaults are off, and any
        // non-empty list is written.
        if (!compositeOutput.shouldEncodeElementDefault(
                descriptor, 1
            ) && local1 == emptyList<FontAttributes>()
        ) {
        } else {
            // The list serializer from WireFontAttributesValue.childSerializers[1] is cast to
            // KSerializer<Any?> so it accepts the list.
            compositeOutput.encodeSerializableElement(
                descriptor, 1, WireFontAttributesValue.childSerializers[1] as KSerializer<Any?>, local1
            )
        }
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || local0) {
            compositeOutput.encodeBooleanElement(descriptor, 2, local0)
        }
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): WireFontAttributesValue {
        val compositeInput = decoder.beginStructure(descriptor)
        var local0: FontAttributes? = null
        var local1: List<FontAttributes>? = null
        var local2 = false
        var bitMask0 = 0
        extractFields@ while (true) {
            when (val index = compositeInput.decodeElementIndex(descriptor)) {
                0 -> {
                    // The value is decoded through the FontAttributes serializer, which accepts
                    // only indices 0..2 inside the nested structure.
                    local0 = compositeInput.decodeSerializableElement(
                        descriptor, 0, `FontAttributes$$serializer`, local0
                    )
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    local1 = compositeInput.decodeSerializableElement(
                        descriptor, 1, WireFontAttributesValue.childSerializers[1], local1
                    ) as List<FontAttributes>?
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
        // For example, with value and mutable present and values absent, bitMask0 = 1 or 4 = 5 and
        // local1 stays null.
        return WireFontAttributesValue(bitMask0, local0, local1, local2)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
