/*
 * Encodes and decodes AnimatedVector2.Slottable, which carries a required string sid and optional
 * x and ix. sid goes through the string-specific encode and decode calls rather than a serializer.
 * x and ix use nullable String and Int serializers and are written only when non-null or when the
 * format asks for defaults. Decoding reads elements in any order, marks each in the seen1 mask and
 * passes the result to the mask-taking constructor. No companion serializer array is consulted;
 * every element uses a built-in serializer.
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

internal object `AnimatedVector2$Slottable$$serializer` : GeneratedSerializer<AnimatedVector2.Slottable> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "io.github.alexzhirkevich.compottie.internal.animation.AnimatedVector2.Slottable",
        generatedSerializer = this,
        elementsCount = 3
    ).apply {
        // sid, at index 0, is the one required element.
        addElement("sid", isOptional = false)
        addElement("x", isOptional = true)
        addElement("ix", isOptional = true)
    }

    override fun serialize(
        encoder: Encoder,
        value: AnimatedVector2.Slottable
    ) = encoder.encodeStructure(descriptor) {

        // sid is encoded unconditionally because it is a non-null String with no default to skip.
        encodeStringElement(descriptor, 0, value.sid)
        if (shouldEncodeElementDefault(descriptor, 1) || value.x != null) {
            encodeNullableSerializableElement(
                descriptor,
                1,
                String.Companion.serializer(),
                value.x
            )
        }
        if (shouldEncodeElementDefault(descriptor, 2) || value.ix != null) {
            encodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), value.ix)
        }

    }

    override fun deserialize(decoder: Decoder): AnimatedVector2.Slottable =
        decoder.decodeStructure(descriptor) {
            var sid: String? = null
            var x: String? = null
            var ix: Int? = null
            // Bit layout is 0x1 for sid, 0x2 for x and 0x4 for ix; input with only sid gives 0x1.
            var seen1 = 0
            var readAll = false
            while (!readAll) {
                // Any index other than 0 to 2 or DECODE_DONE throws UnknownFieldException.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> readAll = true
                    0 -> {
                        sid = decodeStringElement(descriptor, 0)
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
                        ix =
                            decodeNullableSerializableElement(descriptor, 2, Int.Companion.serializer(), ix)
                        seen1 = seen1 or 0x4
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            // The constructor order is (mask, ix, sid, x), not element order.
            AnimatedVector2.Slottable(seen1, ix, sid, x)

        }

    /**
     * Slot 0 is the plain String serializer, matching the string-specific calls for sid; slots 1
     * and 2 are nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.Companion.serializer(),
        String.Companion.serializer().nullable,
        Int.Companion.serializer().nullable
    )
}
