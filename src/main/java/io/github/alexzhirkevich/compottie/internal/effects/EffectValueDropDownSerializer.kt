/*
 * Decodes and encodes EffectValue.DropDown as a four-element kotlinx.serialization structure keyed
 * "v", "nm", "mn" and "ix", holding an AnimatableFloat, two strings and an Int. The descriptor
 * declares the keys and indices, and childSerializers and both methods must agree with it index
 * for index. deserialize loops until the decoder signals the end, filling locals and a presence
 * mask that it passes to the constructor. serialize emits non-null fields in a fixed order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.effects

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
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
object EffectValueDropDownSerializer : GeneratedSerializer<EffectValue.DropDown> {
    /**
     * All four keys are optional. Reordering these calls would shift the indices that
     * childSerializers and both methods rely on.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "7",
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
     * One nullable serializer per element, in index order: AnimatableFloat, String, String, Int.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AnimatableFloatSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        IntSerializer.nullable,
    )

    override fun deserialize(decoder: Decoder): EffectValue.DropDown {
        val input = decoder.beginStructure(descriptor)
        // flags0 gains bit 1 << i for each element i that is read. For example, "ix" alone gives 8
        // and all four keys give 15; explicit nulls still set their bit.
        var flags0 = 0
        var local0: AnimatableFloat? = null
        var local1: String? = null
        var local2: String? = null
        var local3: Int? = null
        var input2: Boolean = true
        while (input2) {
            // Index order follows whatever order the input uses; -1 marks the end.
            val num = input.decodeElementIndex(descriptor)
            // Any index other than -1 or 0 to 3 throws UnknownFieldException.
            when (num) {
                -1 -> input2 = false
                0 -> {
                    local0 =
                        input.decodeNullableSerializableElement(
                            descriptor = descriptor,
                            index = 0,
                            deserializer = AnimatableFloatSerializer,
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
        // flags0 becomes the mask, and the locals are passed as value, name, matchName and index
        // in element-index order.
        return EffectValue.DropDown(
            mask = flags0,
            value = local0,
            name = local1,
            matchName = local2,
            index = local3,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: EffectValue.DropDown,
    ) {
        // Because the fields are read into local0 to local3 in reverse, element 0 writes local3
        // (value) and element 3 writes local0 (index).
        val local0 = value.index
        val local1 = value.matchName
        val local2 = value.name
        val local3 = value.value
        val output = encoder.beginStructure(descriptor)
        // The element is encoded when it is non-null or when shouldEncodeElementDefault is true;
        // in the second case a null is encoded explicitly rather than dropped.
        if (output.shouldEncodeElementDefault(descriptor, 0) ||
            local3 != null
        ) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = AnimatableFloatSerializer,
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
        // Ends the structure after at most four elements, always in index order.
        output.endStructure(descriptor)
    }
}
