// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers

import helpers.FillRule
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor
import markers.GeneratedSerializable

/**
 * Encodes FillRule as its bare Int value. An inline-class descriptor holds the single element
 * type, so formats see a plain number in place of an object.
 */
@GeneratedSerializable
object `FillRule$$serializer` : GeneratedSerializer<FillRule> {
    override val descriptor: SerialDescriptor = InlineClassDescriptor(
        "io.github.alexzhirkevich.compottie.internal.helpers.FillRule",
        this)
        .apply {
            addElement("type", false)
        }

    /**
     * Holds just one Int serializer, matching the single type element.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Int.serializer())

    override fun deserialize(decoder: Decoder): FillRule {
        // Decoding goes through decodeInline, which returns a decoder for the wrapped value; one
        // decodeInt reads it.
        val inlineDecoder: Decoder = decoder.decodeInline(this.descriptor)
        val type = inlineDecoder.decodeInt()
        return FillRule(type)
    }

    override fun serialize(encoder: Encoder, value: FillRule) {
        // A null inline encoder means nothing is written, so the method returns without output.
        val inlineEncoder: Encoder? = encoder.encodeInline(this.descriptor)
        if (inlineEncoder == null) {
            return
        }
        // Writes the raw int with no field name around it.
        inlineEncoder.encodeInt(value.type)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
