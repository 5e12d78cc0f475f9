/*
 * Reads and writes the keyframed form of a shape property. Its elements are ordered "x", "ix",
 * "k", so the keyframe list sits at index 2 rather than index 0. The descriptor, childSerializers,
 * the decode branches and the encode calls all use these indices, and the mask bits follow them: 1
 * for "x", 2 for "ix" and 4 for "k". Decoding takes elements in input order and passes the mask
 * plus values to the constructor. Encoding writes the two optional elements when set or when
 * defaults are requested, then always writes "k".
 */
package io.github.alexzhirkevich.compottie.internal.animation

import animation.AnimatedShapeAnimatedValue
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

@OptIn(InternalSerializationApi::class)
object `AnimatedShape$Animated$$serializer` : GeneratedSerializer<AnimatedShapeAnimatedValue> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedShape.Animated", this, 3).apply {
            addElement("x", true)
            addElement("ix", true)
            addElement("k", false)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Index 2 reuses the list serializer from the value class's shared array, the same one the
     * decode and encode paths fetch.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        Int.serializer().nullable,
        AnimatedShapeAnimatedValue.`$childSerializers`[2]
    )

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): AnimatedShapeAnimatedValue {
        val descriptor = descriptor
        val `$compositeDecoder` = decoder.beginStructure(descriptor)
        val `$childSerializers` = AnimatedShapeAnimatedValue.`$childSerializers`
        var `$bitMask`: Int
        var `f$expression`: String? = null
        var `f$index`: Int? = null
        // Stays null if "k" is absent, and bit 4 of the mask then remains clear.
        var `f$keyframes`: List<Nothing>? = null
        `$bitMask` = 0
        var `$loop` = true
        while (`$loop`) {
            when (val `$index` = `$compositeDecoder`.decodeElementIndex(descriptor)) {
                0 -> {
                    `f$expression` = `$compositeDecoder`.decodeNullableSerializableElement(descriptor, 0, String.serializer(), `f$expression`)
                    `$bitMask` = `$bitMask` or 1
                }
                1 -> {
                    `f$index` = `$compositeDecoder`.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), `f$index`)
                    `$bitMask` = `$bitMask` or 2
                }
                2 -> {
                    // The earlier value is passed back, so a repeated "k" is decoded with the
                    // previous result available. The result is then cast to the declared list
                    // type.
                    `f$keyframes` = `$compositeDecoder`.decodeSerializableElement(descriptor, 2, `$childSerializers`[2], `f$keyframes`) as List<Nothing>?
                    `$bitMask` = `$bitMask` or 4
                }
                CompositeDecoder.DECODE_DONE -> `$loop` = false
                else -> throw UnknownFieldException(`$index`)
            }
        }
        `$compositeDecoder`.endStructure(descriptor)
        // Argument order (mask, index, expression, keyframes) differs from element order. For
        // input holding "k" alone, the mask is 4.
        return AnimatedShapeAnimatedValue(`$bitMask`, `f$index`, `f$expression`, `f$keyframes`)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: AnimatedShapeAnimatedValue) {
        val descriptor = descriptor
        val `$compositeEncoder` = encoder.beginStructure(descriptor)
        val `$childSerializers` = AnimatedShapeAnimatedValue.`$childSerializers`
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 0) || value.expression != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.expression)
        }
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 1) || value.index != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.index)
        }
        // Written last to follow element order, and without a null check because "k" is required.
        `$compositeEncoder`.encodeSerializableElement(descriptor, 2, `$childSerializers`[2] as KSerializer<Any?>, value.keyframes)
        `$compositeEncoder`.endStructure(descriptor)
    }
}
