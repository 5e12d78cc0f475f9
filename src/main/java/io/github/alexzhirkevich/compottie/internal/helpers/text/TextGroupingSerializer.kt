/*
 * Converts a TextGrouping to and from a single Int, so the wrapper is serialized as its bare
 * "type" number instead of as a nested object.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor
import kotlinx.serialization.internal.IntSerializer
import text.TextGrouping

/**
 * Generated serializer for [TextGrouping] inline class.
 */
public object `TextGrouping$$serializer` : GeneratedSerializer<TextGrouping> {
    /**
     * Describes an inline class with one required element, "type", which encodeInline and
     * decodeInline use to unwrap the value.
     */
    override val descriptor: SerialDescriptor =
        InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.text.TextGrouping", this).apply {
            addElement("type", false)
        }

    override fun serialize(encoder: Encoder, value: TextGrouping) {
        // Writes only value.type as an Int, unlike the byte-backed TextCaps and TextJustify
        // wrappers.
        encoder.encodeInline(descriptor)?.encodeInt(value.type)
    }

    override fun deserialize(decoder: Decoder): TextGrouping {
        // Reads one Int and rewraps it, so deserialize mirrors serialize.
        return TextGrouping(decoder.decodeInline(descriptor).decodeInt())
    }

    /**
     * Holds one entry for the single Int element.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer)
}
