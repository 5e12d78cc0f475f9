/*
 * Converts a TextCaps to and from a single byte, so the wrapper is serialized as its bare "type"
 * number instead of as an object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers.text

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor
import text.TextCaps

/**
 * Generated serializer for [TextCaps] inline class.
 */
public object `TextCaps$$serializer` : GeneratedSerializer<TextCaps> {
    /**
     * Describes an inline class with one required element, "type", which encodeInline and
     * decodeInline use to unwrap the value.
     */
    override val descriptor: SerialDescriptor =
        InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.text.TextCaps", this).apply {
            addElement("type", false)
        }

    override fun serialize(encoder: Encoder, value: TextCaps) {
        // Writes only value.type, so a TextCaps holding 1 is written as 1.
        encoder.encodeInline(descriptor)?.encodeByte(value.type)
    }

    override fun deserialize(decoder: Decoder): TextCaps {
        // Reads one byte and rewraps it, so deserialize mirrors serialize.
        return TextCaps(decoder.decodeInline(descriptor).decodeByte())
    }

    /**
     * Holds one entry for the single byte element.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ByteSerializer)
}
