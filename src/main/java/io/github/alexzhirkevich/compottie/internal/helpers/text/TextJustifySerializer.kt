/*
 * Converts a TextJustify to and from a single byte, so the wrapper is serialized as its bare
 * "type" number instead of as an object.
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
import text.TextJustify

/**
 * Generated serializer for [TextJustify] inline class.
 */
public object `TextJustify$$serializer` : GeneratedSerializer<TextJustify> {
    /**
     * Describes an inline class with one required element, "type", which encodeInline and
     * decodeInline use to reach the value directly.
     */
    override val descriptor: SerialDescriptor =
        InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.text.TextJustify", this).apply {
            addElement("type", false)
        }

    override fun serialize(encoder: Encoder, value: TextJustify) {
        // Writes only value.type, so a TextJustify holding 2 is written as 2.
        encoder.encodeInline(descriptor)?.encodeByte(value.type)
    }

    override fun deserialize(decoder: Decoder): TextJustify {
        // Reads one byte and rewraps it, so deserialize reverses serialize.
        return TextJustify(decoder.decodeInline(descriptor).decodeByte())
    }

    /**
     * Holds one entry for the single byte element.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ByteSerializer)
}
