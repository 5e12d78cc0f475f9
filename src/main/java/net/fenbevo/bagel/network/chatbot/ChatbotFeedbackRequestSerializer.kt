/*
 * Serializes a feedback request of nine elements, four required and five optional. deserialize
 * gathers elements into locals with a bit mask. After the structure ends, it checks that
 * sessionId, messageId, feedbackType and assistantPayload all arrived, and only then builds the
 * request. Element 7 is handled by nesting ChatbotFeedbackAssistantPayloadSerializer. Optional
 * elements get no substitute values, so absent ones reach the constructor as null. serialize
 * writes the four required elements unconditionally and each optional one only when it is non-null
 * or defaults are requested, keeping descriptor index order throughout.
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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.json.JsonElement
import model.ChatbotFeedbackAssistantPayload
import model.ChatbotFeedbackRequest

@OptIn(InternalSerializationApi::class)
object ChatbotFeedbackRequestSerializer : GeneratedSerializer<ChatbotFeedbackRequest> {
    override fun deserialize(decoder: Decoder): ChatbotFeedbackRequest {
        val descriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var sessionId: String? = null
        var messageId: String? = null
        var fileId: String? = null
        var feedbackType: String? = null
        var reasons: List<String>? = null
        var details: String? = null
        var userInput: JsonElement? = null
        var assistantPayload: ChatbotFeedbackAssistantPayload? = null
        var clientMeta: JsonElement? = null
        // Bit i is set once element i has been read.
        var seenMask = 0
        while (true) {
            val index = decoder.decodeElementIndex(descriptor)
            if (index == -1) {
                break
            }
            when (index) {
                0 -> {
                    sessionId = decoder.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }

                1 -> {
                    messageId = decoder.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }

                2 -> {
                    // Every nullable element in this request ends as null whether the input omits
                    // it or sends an explicit null.
                    fileId = decoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), fileId)
                    seenMask = seenMask or 4
                }

                3 -> {
                    feedbackType = decoder.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or 8
                }

                4 -> {
                    reasons = decoder.decodeNullableSerializableElement(descriptor, 4, ChatbotFeedbackRequest.reasonsSerializer, reasons)
                    seenMask = seenMask or 16
                }

                5 -> {
                    details = decoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), details)
                    seenMask = seenMask or 32
                }

                6 -> {
                    // userInput and clientMeta are kept as untyped JsonElement trees. The
                    // JsonElement serializer works only with the Json format, so a non-null value
                    // in either needs a Json decoder or encoder.
                    userInput = decoder.decodeNullableSerializableElement(descriptor, 6, JsonElement.serializer(), userInput)
                    seenMask = seenMask or 64
                }

                7 -> {
                    // assistantPayload is decoded as a full nested structure by its own
                    // serializer. Missing elements inside it take that serializer's defaults, but
                    // the element itself must be present here.
                    assistantPayload = decoder.decodeSerializableElement(descriptor, 7, ChatbotFeedbackAssistantPayloadSerializer, assistantPayload)
                    seenMask = seenMask or 128
                }

                8 -> {
                    clientMeta = decoder.decodeNullableSerializableElement(descriptor, 8, JsonElement.serializer(), clientMeta)
                    seenMask = seenMask or 256
                }

                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        decoder.endStructure(descriptor)
        // 139 is 1 + 2 + 8 + 128, the bits of elements 0, 1, 3 and 7. Example: input with every
        // element except feedbackType gives seenMask 511 - 8 = 503. Since 503 and 139 is 131, not
        // 139, the call throws and names feedbackType from the two masks.
        if ((seenMask and 139) != 139) {
            throwMissingFieldException(seenMask, 139, descriptor)
        }
        // A missing required element is reported above from seenMask, so the casts below hold. The
        // optional elements are passed through as null.
        return ChatbotFeedbackRequest(sessionId as String, messageId as String, fileId, feedbackType as String, reasons, details, userInput, assistantPayload as ChatbotFeedbackAssistantPayload, clientMeta)
    }

    override fun serialize(encoder: Encoder, value: ChatbotFeedbackRequest) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // The required string elements are written without any check, since they have no default
        // to fall back on.
        output.encodeStringElement(descriptor, 0, value.sessionId)
        output.encodeStringElement(descriptor, 1, value.messageId)
        // Null optional elements are written only when the format asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.fileId != null) {
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.fileId)
        }
        // feedbackType sits between the optional fileId and reasons, so writes follow descriptor
        // index order rather than grouping the required elements.
        output.encodeStringElement(descriptor, 3, value.feedbackType)
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.reasons != null) {
            output.encodeNullableSerializableElement(descriptor, 4, ChatbotFeedbackRequest.reasonsSerializer, value.reasons)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.details != null) {
            output.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.details)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.userInput != null) {
            output.encodeNullableSerializableElement(descriptor, 6, JsonElement.serializer(), value.userInput)
        }
        // The nested assistant payload is always written, even when all of its own elements are
        // default. Its serializer then decides which inner elements appear.
        output.encodeSerializableElement(descriptor, 7, ChatbotFeedbackAssistantPayloadSerializer, value.assistantPayload)
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.clientMeta != null) {
            output.encodeNullableSerializableElement(descriptor, 8, JsonElement.serializer(), value.clientMeta)
        }
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // There are nine entries in descriptor order. The nullable wrappers at positions 2, 4, 5,
        // 6 and 8 mark the optional elements, and the list serializer for reasons comes from
        // ChatbotFeedbackRequest.
        return arrayOf<KSerializer<*>>(stringSerializer, stringSerializer, stringSerializer.nullable, stringSerializer, ChatbotFeedbackRequest.reasonsSerializer.nullable, stringSerializer.nullable, JsonElement.serializer().nullable, ChatbotFeedbackAssistantPayloadSerializer, JsonElement.serializer().nullable)
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotFeedbackRequest") {
            val children = childSerializers()
            element("sessionId", children[0].descriptor, isOptional = false)
            element("messageId", children[1].descriptor, isOptional = false)
            element("fileId", children[2].descriptor, isOptional = true)
            element("feedbackType", children[3].descriptor, isOptional = false)
            element("reasons", children[4].descriptor, isOptional = true)
            element("details", children[5].descriptor, isOptional = true)
            element("userInput", children[6].descriptor, isOptional = true)
            // assistantPayload is the only required element that is a nested structure rather than
            // a string.
            element("assistantPayload", children[7].descriptor, isOptional = false)
            element("clientMeta", children[8].descriptor, isOptional = true)
        }
}
