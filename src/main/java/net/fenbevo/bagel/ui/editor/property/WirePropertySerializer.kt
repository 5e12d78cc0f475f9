/*
 * Converts WireProperty to and from kotlinx.serialization formats as a structure of two required
 * strings, key and type, plus an optional nullable property element. The property element goes
 * through p_2.a in both directions and is decoded into an n_2 local. serialize omits property when
 * it is null and the format does not ask for defaults. deserialize reads elements in any order,
 * sets bit i of a mask for each index i it reads, and passes the mask, key, type and property to
 * the WireProperty constructor.
 */
package net.fenbevo.bagel.ui.editor.property

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import properties.WireProperty
import tl.n_2
import tl.p_2

@OptIn(InternalSerializationApi::class)
object `WireProperty$$serializer` : GeneratedSerializer<WireProperty> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.property.WireProperty", this, 3).apply {
            addElement("key", false)
            addElement("type", false)
            addElement("property", true)
        }

    /**
     * The nullable wrapper on p_2.a matches the optional, nullable property element at index 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), p_2.a.nullable)

    override fun serialize(encoder: Encoder, value: WireProperty) {
        val compositeOutput = encoder.beginStructure(descriptor)
        val local0 = value.key
        val local1 = value.property
        compositeOutput.encodeStringElement(descriptor, 0, local0)
        compositeOutput.encodeStringElement(descriptor, 1, value.type)
        // The empty branch is the skip: property = null with defaults off writes nothing for index
        // 2, and a non-null property is always written.
        if (!compositeOutput.shouldEncodeElementDefault(descriptor, 2) && local1 == null) {
        } else {
            compositeOutput.encodeNullableSerializableElement(
                descriptor, 2, p_2.a, local1
            )
        }
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): WireProperty {
        val compositeInput = decoder.beginStructure(descriptor)
        var local0: String? = null
        var local1: String? = null
        var bitMask0 = 0
        var local3: n_2? = null
        extractFields@ while (true) {
            when (val index = compositeInput.decodeElementIndex(descriptor)) {
                0 -> {
                    local0 = compositeInput.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }

                1 -> {
                    local1 = compositeInput.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }

                2 -> {
                    // The previous local3 is passed as the old value, so a repeated index 2 hands
                    // the decoder the last decoded property.
                    local3 = compositeInput.decodeNullableSerializableElement(
                        descriptor, 2, p_2.a, local3
                    )
                    bitMask0 = bitMask0 or 4
                }

                CompositeDecoder.DECODE_DONE -> {
                    break@extractFields
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeInput.endStructure(descriptor)
        // For example, input with only key and type gives bitMask0 = 1 or 2 = 3 and property =
        // null.
        return WireProperty(bitMask0, local0, local1, local3)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()
}
