/*
 * Reads and writes the slot-referencing form of a number property. Its required "sid" string is
 * paired with an optional "x" string and an optional "ix" integer. Decoding walks elements in
 * input order, fills three locals and sets one mask bit per element seen. Encoding writes "sid"
 * directly as a string, and writes the optional elements only when they hold a value or defaults
 * are requested. The descriptor's element indices tie together childSerializers, decoding and
 * encoding.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import animation.AnimatedNumberSlottableValue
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
object `AnimatedNumber$Slottable$$serializer` : GeneratedSerializer<AnimatedNumberSlottableValue> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedNumber.Slottable", this, 3).apply {
            addElement("sid", false)
            addElement("x", true)
            addElement("ix", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    /**
     * Index 0 uses a non-null String serializer because "sid" is required, while indices 1 and 2
     * are nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer().nullable,
        Int.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): AnimatedNumberSlottableValue {
        val descriptor = descriptor
        val `$compositeDecoder` = decoder.beginStructure(descriptor)
        var `$bitMask`: Int
        // Nullable only so it can start empty. It stays null when "sid" is missing from the input,
        // and bit 1 of the mask stays clear.
        var `f$slotId`: String? = null
        var `f$expression`: String? = null
        var `f$index`: Int? = null
        `$bitMask` = 0
        var `$loop` = true
        while (`$loop`) {
            when (val `$index` = `$compositeDecoder`.decodeElementIndex(descriptor)) {
                0 -> {
                    // Decoded as a primitive string with no previous value, so a repeated "sid"
                    // simply replaces the earlier one.
                    `f$slotId` = `$compositeDecoder`.decodeStringElement(descriptor, 0)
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
                CompositeDecoder.DECODE_DONE -> `$loop` = false
                else -> throw UnknownFieldException(`$index`)
            }
        }
        `$compositeDecoder`.endStructure(descriptor)
        // Constructor order is (mask, index, slotId, expression). For example, input with "sid"
        // and "x" yields mask 1 or 2 = 3 and a null index.
        return AnimatedNumberSlottableValue(`$bitMask`, `f$index`, `f$slotId`, `f$expression`)
    }

    override fun serialize(encoder: Encoder, value: AnimatedNumberSlottableValue) {
        val descriptor = descriptor
        val `$compositeEncoder` = encoder.beginStructure(descriptor)
        // this.slotId: kotlin.String

        `$compositeEncoder`.encodeStringElement(descriptor, 0, value.slotId)
        // Same rule as "ix" below: a null expression is skipped unless the encoder asks to write
        // defaults.
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 1) || value.expression != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.expression)
        }
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 2) || value.index != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.index)
        }
        `$compositeEncoder`.endStructure(descriptor)
    }
}
