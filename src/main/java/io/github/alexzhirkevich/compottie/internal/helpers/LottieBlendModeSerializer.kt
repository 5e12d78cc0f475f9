// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers

import helpers.LottieBlendMode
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
 * Encodes LottieBlendMode as its bare Byte value. An inline-class descriptor with the single
 * element type lets formats read and write a plain byte in place of an object.
 */
@GeneratedSerializable
object `LottieBlendMode$$serializer` : GeneratedSerializer<LottieBlendMode> {
    override val descriptor: SerialDescriptor = InlineClassDescriptor(
        "io.github.alexzhirkevich.compottie.internal.helpers.LottieBlendMode",
        this)
        .apply {
            addElement("type", false)
        }

    /**
     * A single Byte serializer that matches the only element, type.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Byte.serializer())

    override fun deserialize(decoder: Decoder): LottieBlendMode {
        // decodeInline returns a decoder for the wrapped value, so one decodeByte reads the whole
        // LottieBlendMode.
        val inlineDecoder: Decoder = decoder.decodeInline(this.descriptor)
        val type = inlineDecoder.decodeByte()
        return LottieBlendMode(type)
    }

    override fun serialize(encoder: Encoder, value: LottieBlendMode) {
        // If encodeInline returns null, the method returns without writing anything.
        val inlineEncoder: Encoder? = encoder.encodeInline(this.descriptor)
        if (inlineEncoder == null) {
            return
        }
        // Writes the raw byte alone, with no field name or surrounding structure.
        inlineEncoder.encodeByte(value.type)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
