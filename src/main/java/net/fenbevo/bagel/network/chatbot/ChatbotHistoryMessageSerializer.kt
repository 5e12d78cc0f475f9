/*
 * Converts a ChatbotHistoryMessage to and from a nine-element structure. The id and role elements
 * are required; the other seven are optional, defaulting to "", empty lists, 0L and null. Nested
 * values go to other serializers: parts to ChatbotHistoryPartSerializer, attachments to
 * ChatbotHistoryAttachmentSerializer, usage to ChatbotUsagePayloadSerializer, and the topic lists
 * to String list serializers built once as fields. Deserialize collects elements in whatever order
 * the input gives them and then builds the message. Serialize always writes id and role, and
 * writes the others only when they differ from their defaults or the encoder asks for defaults.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ChatbotHistoryMessageSerializer : GeneratedSerializer<ChatbotHistoryMessage> {
    /**
     * The false flags on id and role make them required; the remaining seven elements may be
     * missing from the input.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotHistoryMessage", this, 9).apply {
        addElement("id", false)
        addElement("role", false)
        addElement("content", true)
        addElement("parts", true)
        addElement("timestamp", true)
        addElement("usage", true)
        addElement("attachments", true)
        addElement("selectedTopicTitles", true)
        addElement("selectedTopicIds", true)
    }

    // Serializers of the list-valued elements
    private val partsSerializer: KSerializer<List<ChatbotHistoryPart>> = ListSerializer(ChatbotHistoryPartSerializer)
    /**
     * These are kept as fields so every call reuses the same list serializer instead of building
     * one per message.
     */
    private val attachmentsSerializer: KSerializer<List<ChatbotHistoryAttachment>> = ListSerializer(ChatbotHistoryAttachmentSerializer)
    private val selectedTopicTitlesSerializer: KSerializer<List<String>> = ListSerializer(String.serializer())
    private val selectedTopicIdsSerializer: KSerializer<List<String>> = ListSerializer(String.serializer())

    /**
     * The order follows descriptor indexes 0 to 8, and usage is the only nullable entry.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(), 
            String.serializer(), 
            String.serializer(), 
            partsSerializer, 
            Long.serializer(), 
            ChatbotUsagePayloadSerializer.nullable, 
            attachmentsSerializer, 
            selectedTopicTitlesSerializer, 
            selectedTopicIdsSerializer
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotHistoryMessage {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // id and role start as null so the code can tell whether they were seen. The rest start at
        // the same defaults that serialize compares against.
        var id: String? = null
        var role: String? = null
        var content = ""
        var parts = emptyList<ChatbotHistoryPart>()
        var timestamp = 0L
        var usage: ChatbotUsagePayload? = null
        var attachments = emptyList<ChatbotHistoryAttachment>()
        var selectedTopicTitles = emptyList<String>()
        var selectedTopicIds = emptyList<String>()
        var doDecode = true
        while (doDecode) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> doDecode = false
                0 -> id = composite.decodeStringElement(descriptor, 0)
                1 -> role = composite.decodeStringElement(descriptor, 1)
                2 -> content = composite.decodeStringElement(descriptor, 2)
                // Each part is read through ChatbotHistoryPartSerializer, so a part without a type
                // makes the whole message fail to decode.
                3 -> parts = composite.decodeSerializableElement(descriptor, 3, partsSerializer, parts)
                // A missing timestamp stays 0L, which is also the value serialize omits, so a
                // timestamp of 0 and an absent one look the same after decoding.
                4 -> timestamp = composite.decodeLongElement(descriptor, 4)
                5 -> usage = composite.decodeNullableSerializableElement(descriptor, 5, ChatbotUsagePayloadSerializer, usage)
                6 -> attachments = composite.decodeSerializableElement(descriptor, 6, attachmentsSerializer, attachments)
                7 -> selectedTopicTitles = composite.decodeSerializableElement(descriptor, 7, selectedTopicTitlesSerializer, selectedTopicTitles)
                8 -> selectedTopicIds = composite.decodeSerializableElement(descriptor, 8, selectedTopicIdsSerializer, selectedTopicIds)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        composite.endStructure(descriptor)
        // If the input lacks id or role, a MissingFieldException is thrown here after the whole
        // structure has been read.
        return ChatbotHistoryMessage(
            id ?: throw MissingFieldException("id", descriptor.serialName),
            role ?: throw MissingFieldException("role", descriptor.serialName),
            content, parts, timestamp, usage, attachments, selectedTopicTitles, selectedTopicIds
        )
    }

    override fun serialize(encoder: Encoder, value: ChatbotHistoryMessage) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // id and role have no defaults, so they are written unconditionally.
        composite.encodeStringElement(descriptor, 0, value.id)
        composite.encodeStringElement(descriptor, 1, value.role)
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.content != "") {
            composite.encodeStringElement(descriptor, 2, value.content)
        }
        // The check uses list equality, so any empty list counts as the default. Example: a
        // message with no parts and no attachments writes neither key unless defaults are
        // requested.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.parts != emptyList<ChatbotHistoryPart>()) {
            composite.encodeSerializableElement(descriptor, 3, partsSerializer, value.parts)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.timestamp != 0L) {
            composite.encodeLongElement(descriptor, 4, value.timestamp)
        }
        // usage is written only when present or when defaults are requested; in the second case a
        // null is encoded explicitly.
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.usage != null) {
            composite.encodeNullableSerializableElement(descriptor, 5, ChatbotUsagePayloadSerializer, value.usage)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 6) || value.attachments != emptyList<ChatbotHistoryAttachment>()) {
            composite.encodeSerializableElement(descriptor, 6, attachmentsSerializer, value.attachments)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 7) || value.selectedTopicTitles != emptyList<String>()) {
            composite.encodeSerializableElement(descriptor, 7, selectedTopicTitlesSerializer, value.selectedTopicTitles)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 8) || value.selectedTopicIds != emptyList<String>()) {
            composite.encodeSerializableElement(descriptor, 8, selectedTopicIdsSerializer, value.selectedTopicIds)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
