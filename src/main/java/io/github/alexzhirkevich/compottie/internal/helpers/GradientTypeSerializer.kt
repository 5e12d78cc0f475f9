// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers

import helpers.GradientType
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
 * Encodes GradientType as its bare Byte value. An inline-class descriptor with one element, type,
 * tells formats to treat the wrapped byte as the whole value in place of an object.
 */
@GeneratedSerializable
object `GradientType$$serializer` : GeneratedSerializer<GradientType> {
    override val descriptor: SerialDescriptor = InlineClassDescriptor(
        "io.github.alexzhirkevich.compottie.internal.helpers.GradientType",
        this)
        .apply {
            addElement("type", false)
        }

    /**
     * Holds just one Byte serializer for the type element.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(Byte.serializer())

    override fun deserialize(decoder: Decoder): GradientType {
        // decodeInline gives a decoder for the single wrapped value, so one decodeByte reads the
        // whole GradientType.
        val inlineDecoder: Decoder = decoder.decodeInline(this.descriptor)
        val type = inlineDecoder.decodeByte()
        return GradientType(type)
    }

    override fun serialize(encoder: Encoder, value: GradientType) {
        // When encodeInline returns null, nothing is written and the method returns early.
        val inlineEncoder: Encoder? = encoder.encodeInline(this.descriptor)
        if (inlineEncoder == null) {
            return
        }
        // Writes the raw byte with no field name or structure around it.
        inlineEncoder.encodeByte(value.type)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
