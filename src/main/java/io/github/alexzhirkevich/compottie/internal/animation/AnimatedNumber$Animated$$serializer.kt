/*
 * Reads and writes the keyframed form of a number property. It has a required "k" element decoded
 * as a list, plus an optional "x" nullable string and an optional "ix" nullable integer. The
 * descriptor fixes each element's name and index, and childSerializers, deserialize and serialize
 * all address elements by those same indices. Decoding takes elements in whatever order the input
 * gives them and records each one seen in a bit mask, which goes to the constructor with the
 * values. Encoding always writes "k" and writes the optional elements only when they are set or
 * when the encoder asks for defaults.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import animation.AnimatedNumberAnimatedValue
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
object `AnimatedNumber$Animated$$serializer` : GeneratedSerializer<AnimatedNumberAnimatedValue> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedNumber.Animated", this, 3).apply {
            addElement("k", false)
            addElement("x", true)
            addElement("ix", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Must stay aligned index by index with the descriptor. The list serializer comes from the
     * value class's shared array, so this method and both methods below use the same instance.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AnimatedNumberAnimatedValue.`$childSerializers`[0],
        String.serializer().nullable,
        Int.serializer().nullable
    )

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): AnimatedNumberAnimatedValue {
        val descriptor = descriptor
        val `$compositeDecoder` = decoder.beginStructure(descriptor)
        val `$childSerializers` = AnimatedNumberAnimatedValue.`$childSerializers`
        var `$bitMask`: Int
        var `f$keyframes`: List<Nothing>? = null
        var `f$expression`: String? = null
        var `f$index`: Int? = null
        // Bit 1 marks index 0, bit 2 marks index 1 and bit 4 marks index 2. For input holding only
        // "k" and "ix", the mask ends as 1 or 4 = 5.
        `$bitMask` = 0
        var `$loop` = true
        while (`$loop`) {
            when (val `$index` = `$compositeDecoder`.decodeElementIndex(descriptor)) {
                0 -> {
                    // The value already read is passed back in, so a repeated "k" key is decoded
                    // with the earlier result available.
                    `f$keyframes` = `$compositeDecoder`.decodeSerializableElement(descriptor, 0, `$childSerializers`[0], `f$keyframes`) as List<Nothing>?
                    `$bitMask` = `$bitMask` or 1
                }
                1 -> {
                    `f$expression` = `$compositeDecoder`.decodeNullableSerializableElement(descriptor, 1, String.serializer(), `f$expression`)
                    `$bitMask` = `$bitMask` or 2
                }
                2 -> {
                    `f$index` = `$compositeDecoder`.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), `f$index`)
                    `$bitMask` = `$bitMask` or 4
                }
                // DECODE_DONE ends the loop. Any other index outside 0..2 is rejected with
                // UnknownFieldException rather than skipped.
                CompositeDecoder.DECODE_DONE -> `$loop` = false
                else -> throw UnknownFieldException(`$index`)
            }
        }
        `$compositeDecoder`.endStructure(descriptor)
        // Arguments follow the constructor's order (mask, index, expression, keyframes), which is
        // not the element order. The mask bits still follow element indices.
        return AnimatedNumberAnimatedValue(`$bitMask`, `f$index`, `f$expression`, `f$keyframes`)
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: AnimatedNumberAnimatedValue) {
        val descriptor = descriptor
        val `$compositeEncoder` = encoder.beginStructure(descriptor)
        val `$childSerializers` = AnimatedNumberAnimatedValue.`$childSerializers`
        `$compositeEncoder`.encodeSerializableElement(descriptor, 0, `$childSerializers`[0] as KSerializer<Any?>, value.keyframes)
        // When expression is null and the encoder does not request defaults, "x" is left out
        // entirely rather than written as null.
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 1) || value.expression != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.expression)
        }
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 2) || value.index != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.index)
        }
        `$compositeEncoder`.endStructure(descriptor)
    }
}
