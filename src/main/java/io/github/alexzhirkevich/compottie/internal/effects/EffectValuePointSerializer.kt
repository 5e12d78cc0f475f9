/*
 * Serializes EffectValue.Point through kotlinx.serialization as a structure keyed "v", "nm", "mn"
 * and "ix", and rebuilds it from one. The "v" element is handled by
 * EffectValue.Point.valueSerializers[0], the entry matching its index, and decodes as
 * AnimatableValue. The other three elements use String and Int serializers. Decoding gathers keys
 * in any order into locals and a presence mask, then constructs the object; encoding writes
 * non-null fields in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.effects

import animation.AnimatableValue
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
object EffectValuePointSerializer : GeneratedSerializer<EffectValue.Point> {
    /**
     * Four optional elements; their positions are the indices used in childSerializers, in the
     * adapter lookups and in both methods.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "3",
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
     * The first entry reads the same valueSerializers slot as deserialize and serialize, so a
     * format inspecting the structure sees the serializer actually used for "v".
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        EffectValue.Point.valueSerializers[0].nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
    )

    override fun deserialize(decoder: Decoder): EffectValue.Point {
        val input = decoder.beginStructure(descriptor)
        // Fetched once per call; only adapter[0] is used, and only for element 0.
        val adapter = EffectValue.Point.valueSerializers
        // Bit 1 << i marks element i as read. For example, "v" plus "mn" gives 1 or 4 = 5, and no
        // keys gives 0.
        var flags0 = 0
        var local0: AnimatableValue? = null
        var local1: String? = null
        var local2: String? = null
        var local3: Int? = null
        var input2: Boolean = true
        while (input2) {
            // Returns the next key's index in input order, or -1 to stop the loop.
            val num = input.decodeElementIndex(descriptor)
            // Indices other than -1 and 0 to 3 raise UnknownFieldException.
            when (num) {
                -1 -> input2 = false

                0 -> {
                    // local0 is typed AnimatableValue, so adapter[0] must yield an
                    // AnimatableValue.
                    local0 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = adapter[0],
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
        // The mask and the four locals go to the constructor; a key absent from the input leaves
        // its local null.
        return EffectValue.Point(
            mask = flags0,
            value = local0,
            name = local1,
            matchName = local2,
            index = local3,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: EffectValue.Point,
    ) {
        // The locals are in reverse element order: local3 is value, written at index 0 with
        // adapter[0], and local0 is index, written at index 3.
        val local0 = value.index
        val local1 = value.matchName
        val local2 = value.name
        val local3 = value.value
        val output = encoder.beginStructure(descriptor)
        val adapter = EffectValue.Point.valueSerializers
        // Non-null fields are always written. Null fields are written only when
        // shouldEncodeElementDefault asks for them, and then as an explicit null.
        if (output.shouldEncodeElementDefault(descriptor, 0) ||
            local3 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = adapter[0],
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
