// Generated-serializer code relies on kotlinx.serialization's plugin-only API.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers

import helpers.DashType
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
 * Encodes DashType as its bare string value, not as a structure. An inline-class descriptor with
 * one element named type tells formats to treat the value as its underlying string.
 */
@GeneratedSerializable
object `DashType$$serializer` : GeneratedSerializer<DashType> {
    override val descriptor: SerialDescriptor = InlineClassDescriptor(
        "io.github.alexzhirkevich.compottie.internal.helpers.DashType",
        this)
        .apply {
            addElement("type", false)
        }

    /**
     * A single String serializer for the type element.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer())

    override fun deserialize(decoder: Decoder): DashType {
        // decodeInline returns a decoder placed at the single wrapped value, so one decodeString
        // reads the whole DashType.
        val inlineDecoder: Decoder = decoder.decodeInline(this.descriptor)
        val type = inlineDecoder.decodeString()
        return DashType(type)
    }

    override fun serialize(encoder: Encoder, value: DashType) {
        // encodeInline may return null; in that case nothing is written and the method returns.
        val inlineEncoder: Encoder? = encoder.encodeInline(this.descriptor)
        if (inlineEncoder == null) {
            return
        }
        // Writes only the wrapped string, with no field name or structure around it.
        inlineEncoder.encodeString(value.type)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
