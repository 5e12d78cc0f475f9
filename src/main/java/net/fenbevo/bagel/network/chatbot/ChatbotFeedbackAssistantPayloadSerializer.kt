/*
 * Serializes a payload with five optional elements: two strings that default to empty, a tool-call
 * list that defaults to empty, a nested usage payload handled by ChatbotUsagePayloadSerializer,
 * and a nullable Boolean. Since nothing is required, deserialize never throws for a missing
 * element and substitutes the defaults after the structure ends. serialize compares each value
 * with its default and omits it when equal, unless defaults are requested. The defaults restored
 * on reading therefore match the values skipped on writing. The descriptor, childSerializers and
 * both methods share one index order.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import model.ChatbotFeedbackAssistantPayload
import model.ChatbotToolCall
import model.ChatbotUsagePayload

@OptIn(InternalSerializationApi::class)
object ChatbotFeedbackAssistantPayloadSerializer : GeneratedSerializer<ChatbotFeedbackAssistantPayload> {
    override fun deserialize(decoder: Decoder): ChatbotFeedbackAssistantPayload {
        val descriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var thinking: String? = null
        var toolCalls: List<ChatbotToolCall>? = null
        var finalReply: String? = null
        var usage: ChatbotUsagePayload? = null
        var truncated: Boolean? = null
        // Bit i is set once element i has been read.
        var seenMask = 0
        while (true) {
            val index = decoder.decodeElementIndex(descriptor)
            if (index == -1) {
                break
            }
            when (index) {
                0 -> {
                    thinking = decoder.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }

                1 -> {
                    // toolCalls is not nullable here. Its list serializer comes from
                    // ChatbotFeedbackAssistantPayload, and the current value is passed as the
                    // previous one.
                    toolCalls = decoder.decodeSerializableElement(descriptor, 1, ChatbotFeedbackAssistantPayload.toolCallsSerializer, toolCalls)
                    seenMask = seenMask or 2
                }

                2 -> {
                    finalReply = decoder.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 4
                }

                3 -> {
                    // usage is a nested structure decoded by its own serializer. A null in the
                    // input leaves it null.
                    usage = decoder.decodeNullableSerializableElement(descriptor, 3, ChatbotUsagePayloadSerializer, usage)
                    seenMask = seenMask or 8
                }

                4 -> {
                    truncated = decoder.decodeNullableSerializableElement(descriptor, 4, Boolean.serializer(), truncated)
                    seenMask = seenMask or 16
                }

                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        decoder.endStructure(descriptor)
        // Example: an input with only finalReply "done" yields thinking "", an empty toolCalls
        // list, finalReply "done", and usage and truncated both null.
        return ChatbotFeedbackAssistantPayload(thinking ?: "", toolCalls ?: emptyList(), finalReply ?: "", usage, truncated)
    }

    override fun serialize(encoder: Encoder, value: ChatbotFeedbackAssistantPayload) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // Elements are written only when they differ from their defaults or the format asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.thinking != "") {
            output.encodeStringElement(descriptor, 0, value.thinking)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.toolCalls != emptyList<ChatbotToolCall>()) {
            output.encodeSerializableElement(descriptor, 1, ChatbotFeedbackAssistantPayload.toolCallsSerializer, value.toolCalls)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.finalReply != "") {
            output.encodeStringElement(descriptor, 2, value.finalReply)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.usage != null) {
            output.encodeNullableSerializableElement(descriptor, 3, ChatbotUsagePayloadSerializer, value.usage)
        }
        // truncated is compared with null, not with false, so an explicit false is still written.
        // Only a null flag is omitted.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.truncated != null) {
            output.encodeNullableSerializableElement(descriptor, 4, Boolean.serializer(), value.truncated)
        }
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // Only usage and truncated are wrapped as nullable. thinking, toolCalls and finalReply are
        // non-null and rely on defaults instead.
        return arrayOf<KSerializer<*>>(stringSerializer, ChatbotFeedbackAssistantPayload.toolCallsSerializer, stringSerializer, ChatbotUsagePayloadSerializer.nullable, Boolean.serializer().nullable)
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotFeedbackAssistantPayload") {
            val children = childSerializers()
            // isOptional = true on every element matches the absence of a mask check in
            // deserialize.
            element("thinking", children[0].descriptor, isOptional = true)
            element("toolCalls", children[1].descriptor, isOptional = true)
            element("finalReply", children[2].descriptor, isOptional = true)
            element("usage", children[3].descriptor, isOptional = true)
            element("truncated", children[4].descriptor, isOptional = true)
        }
}
