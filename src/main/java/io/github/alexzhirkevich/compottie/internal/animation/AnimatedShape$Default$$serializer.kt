/*
 * Reads and writes the fixed form of a shape property: optional "x" string and "ix" integer
 * elements, followed by a required "k" element holding one Bezier through `Bezier$$serializer`.
 * The descriptor's element indices drive childSerializers, the decode branches and the encode
 * calls. Each decoded element sets the matching mask bit (1, 2 or 4). Decoding accepts any input
 * order and ends at DECODE_DONE. Encoding emits the optional elements only when they are non-null
 * or defaults are wanted, then writes the Bezier.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import animation.AnimatedShapeDefaultValue
import helpers.Bezier
import io.github.alexzhirkevich.compottie.internal.helpers.`Bezier$$serializer`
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
object `AnimatedShape$Default$$serializer` : GeneratedSerializer<AnimatedShapeDefaultValue> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedShape.Default", this, 3).apply {
            addElement("x", true)
            addElement("ix", true)
            addElement("k", false)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Index 2 names `Bezier$$serializer` directly instead of reading it from a shared array, and
     * the decode and encode calls use the same object.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        Int.serializer().nullable,
        `Bezier$$serializer`
    )

    override fun deserialize(decoder: Decoder): AnimatedShapeDefaultValue {
        val descriptor = descriptor
        val `$compositeDecoder` = decoder.beginStructure(descriptor)
        var `$bitMask`: Int
        var `f$expression`: String? = null
        var `f$index`: Int? = null
        // Null until "k" is read. If the input lacks "k", null is passed with bit 4 of the mask
        // clear.
        var `f$bezier`: Bezier? = null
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
                    // Passing in the earlier Bezier lets a repeated "k" be decoded with the
                    // previous value in hand.
                    `f$bezier` = `$compositeDecoder`.decodeSerializableElement(descriptor, 2, `Bezier$$serializer`, `f$bezier`)
                    `$bitMask` = `$bitMask` or 4
                }
                CompositeDecoder.DECODE_DONE -> `$loop` = false
                else -> throw UnknownFieldException(`$index`)
            }
        }
        `$compositeDecoder`.endStructure(descriptor)
        // Constructor order (mask, expression, index, bezier) matches the element order here. For
        // example, "ix" plus "k" gives mask 2 or 4 = 6.
        return AnimatedShapeDefaultValue(`$bitMask`, `f$expression`, `f$index`, `f$bezier`)
    }

    override fun serialize(encoder: Encoder, value: AnimatedShapeDefaultValue) {
        val descriptor = descriptor
        val `$compositeEncoder` = encoder.beginStructure(descriptor)
        // A null expression is omitted unless the encoder is configured to write default values.
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 0) || value.expression != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.expression)
        }
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 1) || value.index != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.index)
        }
        // this.bezier: helpers.Bezier

        `$compositeEncoder`.encodeSerializableElement(descriptor, 2, `Bezier$$serializer`, value.bezier)
        `$compositeEncoder`.endStructure(descriptor)
    }
}
