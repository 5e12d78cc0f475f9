/*
 * Reads and writes the slot-referencing form of a shape property. Unlike the other forms, it has
 * only two elements: a required "sid" string and an optional "ix" integer, with no "x" element.
 * Decoding fills both locals in input order and sets mask bit 1 for "sid" and bit 2 for "ix", so
 * the mask ranges from 0 to 3. Encoding always writes "sid", and writes "ix" when it is non-null
 * or when defaults are requested.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import animation.AnimatedShapeSlottableValue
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
object `AnimatedShape$Slottable$$serializer` : GeneratedSerializer<AnimatedShapeSlottableValue> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedShape.Slottable", this, 2).apply {
            addElement("sid", false)
            addElement("ix", true)
        }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Int.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): AnimatedShapeSlottableValue {
        val descriptor = descriptor
        val `$compositeDecoder` = decoder.beginStructure(descriptor)
        var `$bitMask`: Int
        var `f$slotId`: String? = null
        var `f$index`: Int? = null
        `$bitMask` = 0
        var `$loop` = true
        while (`$loop`) {
            when (val `$index` = `$compositeDecoder`.decodeElementIndex(descriptor)) {
                0 -> {
                    // Read as a primitive string with no previous value, so a second "sid"
                    // overwrites the first.
                    `f$slotId` = `$compositeDecoder`.decodeStringElement(descriptor, 0)
                    `$bitMask` = `$bitMask` or 1
                }
                1 -> {
                    `f$index` = `$compositeDecoder`.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), `f$index`)
                    `$bitMask` = `$bitMask` or 2
                }
                // Index 2 and above do not exist here, so any such index from the decoder throws
                // UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> `$loop` = false
                else -> throw UnknownFieldException(`$index`)
            }
        }
        `$compositeDecoder`.endStructure(descriptor)
        // Constructor order (mask, slotId, index) follows element order. Input holding only "sid"
        // gives mask 1 and a null index.
        return AnimatedShapeSlottableValue(`$bitMask`, `f$slotId`, `f$index`)
    }

    override fun serialize(encoder: Encoder, value: AnimatedShapeSlottableValue) {
        val descriptor = descriptor
        val `$compositeEncoder` = encoder.beginStructure(descriptor)
        // this.slotId: kotlin.String

        `$compositeEncoder`.encodeStringElement(descriptor, 0, value.slotId)
        if (`$compositeEncoder`.shouldEncodeElementDefault(descriptor, 1) || value.index != null) {
            `$compositeEncoder`.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.index)
        }
        `$compositeEncoder`.endStructure(descriptor)
    }
}
