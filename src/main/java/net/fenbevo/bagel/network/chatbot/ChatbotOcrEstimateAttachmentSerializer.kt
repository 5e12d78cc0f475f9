/*
 * Converts a ChatbotOcrEstimateAttachment to and from a four-element structure: required fileId
 * and title, plus optional type and mimeType that default to "doc" and "application/pdf".
 * Deserialize seeds type and mimeType with those defaults, overwrites them only when the input has
 * the keys, and checks the required pair after the structure ends. Serialize always writes fileId
 * and title, and writes type or mimeType only when it differs from its default or the encoder asks
 * for defaults. The default strings appear in both methods and must stay equal in both places.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ChatbotOcrEstimateAttachmentSerializer : GeneratedSerializer<ChatbotOcrEstimateAttachment> {
    /**
     * The false flags on fileId and title make them required, while type and mimeType may be
     * absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotOcrEstimateAttachment", this, 4).apply {
        addElement("fileId", false)
        addElement("title", false)
        addElement("type", true)
        addElement("mimeType", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(), 
            String.serializer(), 
            String.serializer(), 
            String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotOcrEstimateAttachment {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var fileId: String? = null
        var title: String? = null
        // These seeds are the defaults that serialize compares against at indexes 2 and 3.
        var type = "doc"
        // If this seed and the string compared at index 3 in serialize drift apart, an omitted
        // mimeType will decode to a different value than the one that was encoded.
        var mimeType = "application/pdf"
        var doDecode = true
        while (doDecode) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> doDecode = false
                0 -> fileId = composite.decodeStringElement(descriptor, 0)
                1 -> title = composite.decodeStringElement(descriptor, 1)
                2 -> type = composite.decodeStringElement(descriptor, 2)
                3 -> mimeType = composite.decodeStringElement(descriptor, 3)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        composite.endStructure(descriptor)
        // A missing fileId or title throws MissingFieldException here.
        return ChatbotOcrEstimateAttachment(
            fileId ?: throw MissingFieldException("fileId", descriptor.serialName),
            title ?: throw MissingFieldException("title", descriptor.serialName),
            type,
            mimeType
        )
    }

    override fun serialize(encoder: Encoder, value: ChatbotOcrEstimateAttachment) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // fileId and title have no defaults, so they are written every time.
        composite.encodeStringElement(descriptor, 0, value.fileId)
        composite.encodeStringElement(descriptor, 1, value.title)
        // Example: type "doc" with mimeType "image/png" writes fileId, title and mimeType only.
        // Decoding that output restores type as "doc" from the seed in deserialize.
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.type != "doc") {
            composite.encodeStringElement(descriptor, 2, value.type)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.mimeType != "application/pdf") {
            composite.encodeStringElement(descriptor, 3, value.mimeType)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
