/*
 * Maps EffectValue.Color to a structure of four optional keys and back: "v" holds an
 * AnimatableColor, "nm" and "mn" hold strings and "ix" holds an Int. The descriptor names the keys
 * and childSerializers gives their serializers by index. Both methods use the same indices, so the
 * mapping lives in three places at once. Decoding tolerates any key order or missing keys and
 * reports the present ones through a bit mask; encoding writes present fields in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.effects

import animation.AnimatableColor
import animation.AnimatableColorSerializer
import annotations.Serializable
import initializers.DescriptorInitializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@Serializable
object EffectValueColorSerializer : GeneratedSerializer<EffectValue.Color> {
    /**
     * The element order here defines the indices 0 to 3 used everywhere else in this object;
     * optional means a missing key is not an error.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "2",
        this,
        4,
    ).apply {
        addElement("v", true)
        addElement("nm", true)
        addElement("mn", true)
        addElement("ix", true)
        pushClassAnnotation(DescriptorInitializer(5))
    }

    /**
     * Index 0 uses AnimatableColorSerializer, the same serializer that deserialize and serialize
     * apply to "v"; the nullable wrapper lets each element be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AnimatableColorSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
    )

    override fun deserialize(decoder: Decoder): EffectValue.Color {
        val input = decoder.beginStructure(descriptor)
        // Each decoded element ORs in its bit, 1 << index. For example, "v", "nm" and "ix" give 1
        // + 2 + 8 = 11, and reading nothing leaves 0.
        var flags0 = 0
        var local0: AnimatableColor? = null
        var local1: String? = null
        var local2: String? = null
        var local3: Int? = null
        var input2: Boolean = true
        while (input2) {
            // Returns the index of the key just reached, or -1 once no keys remain, which ends the
            // loop.
            val num = input.decodeElementIndex(descriptor)
            // A decoder reporting any index other than -1 or 0 to 3 causes UnknownFieldException.
            when (num) {
                -1 -> input2 = false
                0 -> {
                    // Decoded with AnimatableColorSerializer. The bit is set only after this call
                    // returns, so if decoding throws, the exception propagates before flags0
                    // changes.
                    local0 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = AnimatableColorSerializer,
                            previousValue = local0,
                        )
                    flags0 = flags0 or 1
                }

                1 -> {
                    local1 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 1,
                            deserializer = StringSerializer,
                            previousValue = local1,
                        )
                    flags0 = flags0 or 2
                }

                2 -> {
                    local2 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 2,
                            deserializer = StringSerializer,
                            previousValue = local2,
                        )
                    flags0 = flags0 or 4
                }

                3 -> {
                    local3 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 3,
                            deserializer = IntSerializer,
                            previousValue = local3,
                        )
                    flags0 = flags0 or 8
                }

                else -> throw UnknownFieldException(num)
            }
        }
        input.endStructure(descriptor)
        // The constructor gets the mask plus one local per key, each still null if its key never
        // appeared.
        return EffectValue.Color(
            mask = flags0,
            value = local0,
            name = local1,
            matchName = local2,
            index = local3,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: EffectValue.Color,
    ) {
        // local0 to local3 hold index, matchName, name and value, the reverse of element order, so
        // element i is written from local(3 - i).
        val local0 = value.index
        val local1 = value.matchName
        val local2 = value.name
        val local3 = value.value
        val output = encoder.beginStructure(descriptor)
        // The element is included if it is non-null or if shouldEncodeElementDefault is true; in
        // the second case a null value is encoded as null instead of being omitted.
        if (output.shouldEncodeElementDefault(descriptor, 0) ||
            local3 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = AnimatableColorSerializer,
                value = local3,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) ||
            local2 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = StringSerializer,
                value = local2,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) ||
            local1 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 2,
                serializer = StringSerializer,
                value = local1,
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) ||
            local0 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 3,
                serializer = IntSerializer,
                value = local0,
            )
        }
        output.endStructure(descriptor)
    }
}
