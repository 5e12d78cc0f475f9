/*
 * Converts SnowdanceChatbotBridge.DecorationReply, which holds one optional, nullable assetPath
 * string. A missing key and an explicit null both leave assetPath null. serialize writes nothing
 * for a null path unless defaults are requested, so such a reply encodes as an empty structure.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object DecorationReplySerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.DecorationReply> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.DecorationReply") {
            element("assetPath", String.serializer().nullable.descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            String.serializer().nullable,
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.DecorationReply {
        val dec = decoder.beginStructure(descriptor)
        // If the first decodeElementIndex call already returns DECODE_DONE, the result is
        // DecorationReply(assetPath = null).
        var assetPath: String? = null
        var done = false
        // Keys are taken in whatever order the decoder returns them. If index 0 arrives twice, the
        // later value overwrites the earlier one.
        while (!done) {
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                0 -> { assetPath = dec.decodeNullableSerializableElement(descriptor, 0, String.serializer(), assetPath) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        dec.endStructure(descriptor)
        return SnowdanceChatbotBridge.DecorationReply(
            assetPath = assetPath,
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.DecorationReply) {
        val enc = encoder.beginStructure(descriptor)
        // Example: assetPath "a.png" is always written. A null assetPath is written, as null, only
        // if shouldEncodeElementDefault returns true for index 0.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.assetPath != null) {
            enc.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.assetPath)
        }
        enc.endStructure(descriptor)
    }
}
