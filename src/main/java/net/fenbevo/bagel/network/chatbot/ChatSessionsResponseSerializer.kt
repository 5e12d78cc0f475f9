/*
 * Reads and writes a response wrapping a list of chat session payloads, using the list serializer
 * held by ChatSessionsResponse for its single element. The descriptor, childSerializers and the
 * index-0 branch must agree on that one element. A missing list reads as empty. An empty list is
 * left out on write unless defaults are requested, so both directions treat empty and absent
 * alike.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import model.ChatSessionPayload
import model.ChatSessionsResponse

@OptIn(InternalSerializationApi::class)
object ChatSessionsResponseSerializer : GeneratedSerializer<ChatSessionsResponse> {
    override fun deserialize(decoder: Decoder): ChatSessionsResponse {
        val descriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var sessions: List<ChatSessionPayload>? = null
        // Bit i is set once element i has been read.
        var seenMask = 0
        while (true) {
            val index = decoder.decodeElementIndex(descriptor)
            if (index == -1) {
                break
            }
            when (index) {
                0 -> {
                    sessions = decoder.decodeSerializableElement(descriptor, 0, ChatSessionsResponse.sessionsSerializer, sessions)
                    seenMask = seenMask or 1
                }

                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        decoder.endStructure(descriptor)
        // Example: an empty object gives seenMask 0 and sessions null, so the response holds an
        // empty list rather than failing.
        return ChatSessionsResponse(sessions ?: emptyList())
    }

    override fun serialize(encoder: Encoder, value: ChatSessionsResponse) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // The list is written only when it is not empty or the format asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.sessions != emptyList<ChatSessionPayload>()) {
            output.encodeSerializableElement(descriptor, 0, ChatSessionsResponse.sessionsSerializer, value.sessions)
        }
        output.endStructure(descriptor)
    }

    /**
     * The single entry must be the same list serializer used in both methods, since the descriptor
     * takes its element descriptor from here.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(ChatSessionsResponse.sessionsSerializer)

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatSessionsResponse") {
            val children = childSerializers()
            element("sessions", children[0].descriptor, isOptional = true)
        }
}
