/*
 * Reads and writes the fixed-value form of a number property. It has a required "k" element
 * decoded through FloatValueSerializer, plus the same optional "x" string and "ix" integer as the
 * keyframed form. The descriptor's element indices drive childSerializers, the decode loop and the
 * encode calls, so all three must change together. Decoding accepts elements in any order, marks
 * each one seen in a bit mask and hands the mask and values to the constructor. Encoding writes
 * "k" unconditionally and the optional elements only when they are non-null or when defaults are
 * requested.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import animation.AnimatedNumberDefaultValue
import animation.FloatValueSerializer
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
object `AnimatedNumber$Default$$serializer` : GeneratedSerializer<AnimatedNumberDefaultValue> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedNumber.Default", this, 3).apply {
            addElement("k", false)
            addElement("x", true)
            addElement("ix", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Index 0 uses FloatValueSerializer rather than the plain Float serializer, matching the
     * decode and encode calls for "k".
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        FloatValueSerializer,
        String.serializer().nullable,
        Int.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): AnimatedNumberDefaultValue {
        val descriptor = descriptor
        val `$compositeDecoder` = decoder.beginStructure(descriptor)
        var `$bitMask`: Int
        // Starts at 0f because a Float cannot be null. If "k" never appears, 0f reaches the
        // constructor with bit 1 of the mask clear.
        var `f$value`: Float = 0f
        var `f$expression`: String? = null
        var `f$index`: Int? = null
        `$bitMask` = 0
        var `$loop` = true
        while (`$loop`) {
            when (val `$index` = `$compositeDecoder`.decodeElementIndex(descriptor)) {
                0 -> {
                    `f$value` = `$compositeDecoder`.decodeSerializableElement(descriptor, 0, FloatValueSerializer, `f$value`)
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
                // Decoding stops only at DECODE_DONE. An index the descriptor does not define
                // throws UnknownFieldException instead of being ignored.
                CompositeDecoder.DECODE_DONE -> `$loop` = false
                else -> throw UnknownFieldException(`$index`)
            }
        }
        `$compositeDecoder`.endStructure(descriptor)
        // Here the constructor order (mask, value, expression, index) matches the element order,
        // unlike the keyframed form.
        return AnimatedNumberDefaultValue(`$bitMask`, `f$value`, `f$expression`, `f$index`)
    }

    override fun serialize(encoder: Encoder, value: AnimatedNumberDefaultValue) {
        val descriptor = descriptor
        val `$compositeEncoder` = encoder.beginStructure(descriptor)
        // this.value: kotlin.Float

        `$compositeEncoder`.encodeSerializableElement(descriptor, 0, FloatValueSerializer, value.value)
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 1) || value.expression != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.expression)
        }
        // A null index is written only when the encoder is set to encode defaults; otherwise "ix"
        // is omitted.
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 2) || value.index != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.index)
        }
        `$compositeEncoder`.endStructure(descriptor)
    }
}
