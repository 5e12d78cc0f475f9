// InlineClassDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.assets

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor

/**
 * Maps FontOrigin to its single Byte property through an inline descriptor, so formats see a bare
 * byte rather than a structure with a type key.
 */
@OptIn(InternalSerializationApi::class)
internal object `FontOrigin$$serializer` : GeneratedSerializer<FontOrigin> {
    override val descriptor: SerialDescriptor = run {
        val desc = InlineClassDescriptor("io.github.alexzhirkevich.compottie.internal.assets.FontOrigin", this)
        desc.addElement("type", false)
        desc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Byte.serializer())
    }

    override fun serialize(encoder: Encoder, `value`: FontOrigin) {
        // encodeInline returns an encoder for the wrapped value, so the byte is written directly,
        // with no beginStructure or element index.
        encoder.encodeInline(descriptor).encodeByte(value.type)
    }

    override fun deserialize(decoder: Decoder): FontOrigin {
        val desc = descriptor
        // Decoding mirrors encoding: one byte is read through decodeInline and wrapped, with no
        // loop over elements.
        return FontOrigin(decoder.decodeInline(desc).decodeByte())
    }
}
