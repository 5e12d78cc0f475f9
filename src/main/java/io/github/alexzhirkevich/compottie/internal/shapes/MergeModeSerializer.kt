/*
 * Encodes MergeMode as its single Byte field, mode, with no surrounding object, by going through
 * decodeInline and encodeInline. childSerializers lists only ByteSerializer, matching the one
 * descriptor element. In JSON, MergeMode(1) is therefore written as the bare number 1.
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
import shapes.MergeMode

object MergeModeSerializer : GeneratedSerializer<MergeMode> {
    override val descriptor: SerialDescriptor = InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.shapes.MergeMode", this).apply {
        addElement("mode", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): MergeMode = decoder.decodeInline(descriptor).run {
        // The decoded byte is wrapped as read, with no range check here.
        MergeMode(decodeByte())
    }

    override fun serialize(encoder: Encoder, value: MergeMode) {
        encoder.encodeInline(descriptor)?.encodeByte(value.mode)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(ByteSerializer)
}
