/*
 * Encodes and decodes AnimatedVector2.Animated as five elements: k, x, ix, path and pathMeasure. k
 * is always written. x and ix are written when non-null, and path and pathMeasure when they differ
 * from a new Path() or PathMeasure(); if the format asks for defaults, every element is written.
 * Decoding collects elements in the decoder's order into nullable locals and a seen1 bit mask,
 * then calls the mask-taking constructor. path and pathMeasure use the serializers stored at slots
 * 3 and 4 of the class's companion childSerializers.
 */
@file:OptIn(InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.animation

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathMeasure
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

internal object `AnimatedVector2$Animated$$serializer` : GeneratedSerializer<AnimatedVector2.Animated> {
    override fun serialize(
        encoder: Encoder,
        value: AnimatedVector2.Animated
    ) = encoder.encodeStructure(descriptor) {
        // The companion array supplies slots 0, 3 and 4; slots 1 and 2 use the built-in String and
        // Int serializers inline.
        val serializers = AnimatedVector2.Animated.childSerializers
        encodeSerializableElement(descriptor, 0, serializers[0], value.k)
        if (shouldEncodeElementDefault(descriptor, 1) || value.x != null) {
            encodeNullableSerializableElement(descriptor, 1, String.Companion.serializer(), value.x)
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.ix != null) {
            encodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), value.ix)
        }
        // path is non-null, so it is compared by equality with a new Path() instead of with null
        // to decide whether it counts as the default.
        if (shouldEncodeElementDefault(descriptor, 3) || value.path != Path()) {
            encodeSerializableElement(
                descriptor,
                3,
                serializers[3], value.path
            )
        }
        if (shouldEncodeElementDefault(descriptor, 4) || value.pathMeasure != PathMeasure()) {
            encodeSerializableElement(
                descriptor,
                4,
                serializers[4],
                value.pathMeasure
            )
        }

    }

    override fun deserialize(decoder: Decoder): AnimatedVector2.Animated = decoder.decodeStructure(
        descriptor
    ) {
        var k: List<*>? = null
        var x: String? = null
        var ix: Int? = null
        var path: Path? = null
        var pathMeasure: PathMeasure? = null
        // seen1 bits are 0x1 for k, 0x2 for x, 0x4 for ix, 0x8 for path and 0x10 for pathMeasure;
        // for example, k plus path gives 0x9.
        var seen1 = 0
        val serializers = AnimatedVector2.Animated.childSerializers
        var readAll = false
        while (!readAll) {
            // The loop runs until DECODE_DONE; an index the descriptor does not know throws
            // UnknownFieldException.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> readAll = true
                0 -> {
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

                3 -> {
                    // The cast is required because serializers is an array of KSerializer<*>; the
                    // previous path is passed in as the previous value.
                    path = decodeSerializableElement(descriptor, 3, serializers[3], path) as Path?
                    seen1 = seen1 or 0x8
                }

                4 -> {
                    pathMeasure =
                        decodeSerializableElement(descriptor, 4, serializers[4], pathMeasure) as PathMeasure?
                    seen1 = seen1 or 0x10
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Arguments after the mask are in element order.
        AnimatedVector2.Animated(seen1, k, x, ix, path, pathMeasure)

    }

    /**
     * One serializer per element in index order; slots 3 and 4 are not wrapped with nullable,
     * matching the non-null encodeSerializableElement calls for path and pathMeasure.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AnimatedVector2.Animated.childSerializers[0],
        String.Companion.serializer().nullable,
        Int.Companion.serializer().nullable,
        AnimatedVector2.Animated.childSerializers[3],
        AnimatedVector2.Animated.childSerializers[4]
    )

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "io.github.alexzhirkevich.compottie.internal.animation.AnimatedVector2.Animated",
        generatedSerializer = this,
        elementsCount = 5
    ).apply {
        // Only k is required.
        addElement("k", isOptional = false)
        addElement("x", isOptional = true)
        addElement("ix", isOptional = true)
        addElement("path", isOptional = true)
        addElement("pathMeasure", isOptional = true)
    }
}
