/*
 * Converts a ChatbotHistoryPart to and from a three-element structure: a required type string, an
 * optional nullable text and an optional nullable toolCall. The tool call is handed to
 * ChatbotToolCallPayloadSerializer in both directions. Deserialize loops over the indexes the
 * decoder reports, keeps the last value seen for each, and builds the part after the structure
 * ends. Serialize writes type every time, and writes the other two only when they are non-null or
 * when defaults are requested.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ChatbotHistoryPartSerializer : GeneratedSerializer<ChatbotHistoryPart> {
    /**
     * Only type is required, so a part that carries just text or just a tool call decodes as long
     * as type is present.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotHistoryPart", this, 3).apply {
        addElement("type", false)
        addElement("text", true)
        addElement("toolCall", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The nullable wrappers on indexes 1 and 2 match the nullable decode and encode calls used
        // for those elements.
        return arrayOf(
            String.serializer(), 
            String.serializer().nullable, 
            ChatbotToolCallPayloadSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotHistoryPart {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var type: String? = null
        var text: String? = null
        var toolCall: ChatbotToolCallPayload? = null
        var doDecode = true
        while (doDecode) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> doDecode = false
                0 -> type = composite.decodeStringElement(descriptor, 0)
                1 -> text = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), text)
                // toolCall is decoded by ChatbotToolCallPayloadSerializer. An explicit null in the
                // input leaves it null.
                2 -> toolCall = composite.decodeNullableSerializableElement(descriptor, 2, ChatbotToolCallPayloadSerializer, toolCall)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        composite.endStructure(descriptor)
        // A part without type fails here with MissingFieldException. A missing text or toolCall
        // just stays null.
        return ChatbotHistoryPart(
            type ?: throw MissingFieldException("type", descriptor.serialName), text, toolCall
        )
    }

    override fun serialize(encoder: Encoder, value: ChatbotHistoryPart) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // type has no default, so it is written unconditionally.
        composite.encodeStringElement(descriptor, 0, value.type)
        // Example: a text part whose toolCall is null writes only type and text under a Json setup
        // that skips defaults.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.text != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.text)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.toolCall != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, ChatbotToolCallPayloadSerializer, value.toolCall)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
