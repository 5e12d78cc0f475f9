/*
 * Encodes and decodes AnimatedVector2.Default as three elements: k, x and ix. k is always written,
 * and x and ix only when non-null, unless the format asks for defaults. Decoding gathers elements
 * in any order and sets bit i of seen1 for element i. It then builds the object through its
 * mask-taking constructor. The descriptor is declared first here, but both methods read it only
 * when they are called.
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

internal object `AnimatedVector2$Default$$serializer` : GeneratedSerializer<AnimatedVector2.Default> {
    /**
     * Declares the serial name and element order; index 0 (k) is required, while 1 and 2 are
     * optional.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "io.github.alexzhirkevich.compottie.internal.animation.AnimatedVector2.Default",
        generatedSerializer = this,
        elementsCount = 3
    ).apply {
        addElement("k", isOptional = false)
        addElement("x", isOptional = true)
        addElement("ix", isOptional = true)
    }

    override fun serialize(
        encoder: Encoder,
        value: AnimatedVector2.Default
    ) = encoder.encodeStructure(descriptor) {
        // Only slot 0 of the companion array is used; x and ix use the built-in serializers.
        val serializers = AnimatedVector2.Default.childSerializers
        encodeSerializableElement(descriptor, 0, serializers[0], value.k)
        if (shouldEncodeElementDefault(descriptor, 1) || value.x != null) {
            encodeNullableSerializableElement(descriptor, 1, String.Companion.serializer(), value.x)
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.ix != null) {
            encodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), value.ix)
        }

    }

    override fun deserialize(decoder: Decoder): AnimatedVector2.Default = decoder.decodeStructure(
        descriptor
    ) {
        var k: List<*>? = null
        var x: String? = null
        var ix: Int? = null
        // For example, input with k and ix sets 0x1 or 0x4 = 0x5.
        var seen1 = 0
        val serializers = AnimatedVector2.Default.childSerializers
        var readAll = false
        while (!readAll) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> readAll = true
                0 -> {
                    // The cast is needed because the array holds KSerializer<*>.
                    k = decodeSerializableElement(descriptor, 0, serializers[0], k) as List<*>?
                    seen1 = seen1 or 0x1
                }

                1 -> {
                    x = decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.Companion.serializer(),
                        x
                    )
                    seen1 = seen1 or 0x2
                }

                2 -> {
                    ix = decodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), ix)
                    seen1 = seen1 or 0x4
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // The constructor takes (mask, ix, x, k), the reverse of element order, so these arguments
        // must not be reordered to match the indices.
        AnimatedVector2.Default(seen1, ix, x, k)

    }

    /**
     * Index order here must match the descriptor; x and ix are nullable, and k's serializer comes
     * from the companion.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AnimatedVector2.Default.childSerializers[0],
        String.Companion.serializer().nullable,
        Int.Companion.serializer().nullable
    )
}
