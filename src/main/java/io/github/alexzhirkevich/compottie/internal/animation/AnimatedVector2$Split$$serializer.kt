/*
 * Encodes and decodes AnimatedVector2.Split as two required AnimatableFloat components, x and y,
 * plus an optional Int index. x and y always go through AnimatableFloatSerializer. index is
 * written only when non-null or when the format asks for defaults. Decoding collects each element
 * as it arrives, recording element i as bit i of seen1. It then calls the mask-taking constructor
 * with x, y and index in element order.
 */
@file:OptIn(InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.animation

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object `AnimatedVector2$Split$$serializer` : GeneratedSerializer<AnimatedVector2.Split> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "io.github.alexzhirkevich.compottie.internal.animation.AnimatedVector2.Split",
        generatedSerializer = this,
        elementsCount = 3
    ).apply {
        // x and y are required; only index is optional.
        addElement("x", isOptional = false)
        addElement("y", isOptional = false)
        addElement("index", isOptional = true)
    }

    override fun serialize(
        encoder: Encoder,
        value: AnimatedVector2.Split
    ) = encoder.encodeStructure(descriptor) {
        // Both components are non-null and written every time, x at index 0 before y at index 1.
        encodeSerializableElement(
            descriptor,
            0,
            AnimatableFloatSerializer,
            value.x
        )
        encodeSerializableElement(
            descriptor,
            1,
            AnimatableFloatSerializer,
            value.y
        )
        if (shouldEncodeElementDefault(descriptor, 2) || value.index != null) {
            encodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), value.index)
        }

    }

    override fun deserialize(decoder: Decoder): AnimatedVector2.Split = decoder.decodeStructure(
        descriptor
    ) {
        var x: AnimatableFloat? = null
        var y: AnimatableFloat? = null
        var index: Int? = null
        // For example, x and y without index gives 0x1 or 0x2 = 0x3.
        var seen1 = 0
        var readAll = false
        while (!readAll) {
            // The element index is held in index0 so it does not shadow the local index that
            // stores element 2.
            when (val index0 = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> readAll = true
                0 -> {
                    x = decodeSerializableElement(
                        descriptor,
                        0,
                        AnimatableFloatSerializer,
                        x
                    )
                    seen1 = seen1 or 0x1
                }

                1 -> {
                    y = decodeSerializableElement(
                        descriptor,
                        1,
                        AnimatableFloatSerializer,
                        y
                    )
                    seen1 = seen1 or 0x2
                }

                2 -> {
                    // index is decoded as nullable, so an explicit null in the input leaves it
                    // null yet still sets bit 0x4.
                    index =
                        decodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), index)
                    seen1 = seen1 or 0x4
                }

                else -> throw UnknownFieldException(index0)
            }
        }
        // Arguments after the mask follow element order.
        AnimatedVector2.Split(seen1, x, y, index)

    }

    /**
     * Slots 0 and 1 share AnimatableFloatSerializer and are non-nullable like the encode calls;
     * slot 2 is a nullable Int.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AnimatableFloatSerializer,
        AnimatableFloatSerializer,
        Int.Companion.serializer().nullable
    )
}
