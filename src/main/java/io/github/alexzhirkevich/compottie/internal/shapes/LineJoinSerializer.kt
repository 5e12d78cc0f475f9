/*
 * Encodes LineJoin as its single Byte field, type, with no surrounding object, by going through
 * decodeInline and encodeInline. childSerializers lists only ByteSerializer, matching the one
 * descriptor element. In JSON, LineJoin(2) is therefore written as the bare number 2.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.shapes

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.ByteSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor
import shapes.LineJoin

object LineJoinSerializer : GeneratedSerializer<LineJoin> {
    override val descriptor: SerialDescriptor = InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.shapes.LineJoin", this).apply {
        addElement("type", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): LineJoin = decoder.decodeInline(descriptor).run {
        // The decoded byte is wrapped as read, with no range check here.
        LineJoin(decodeByte())
    }

    override fun serialize(encoder: Encoder, value: LineJoin) {
        encoder.encodeInline(descriptor)?.encodeByte(value.type)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ByteSerializer)
}
