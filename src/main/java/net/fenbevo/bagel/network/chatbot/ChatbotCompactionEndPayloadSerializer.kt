/*
 * Serializes a payload of three nullable numeric elements: preTokens and postTokens as Long, and
 * discardedMessageCount as Int. Every element is optional with a null default, so deserialize has
 * no required-field check and builds the payload from whatever subset arrived. serialize mirrors
 * that by omitting null elements unless defaults are requested. The serializers in
 * childSerializers, the descriptor and both methods must keep the same index order.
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
import model.ChatbotCompactionEndPayload

@OptIn(InternalSerializationApi::class)
object ChatbotCompactionEndPayloadSerializer : GeneratedSerializer<ChatbotCompactionEndPayload> {
    override fun deserialize(decoder: Decoder): ChatbotCompactionEndPayload {
        val descriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var preTokens: Long? = null
        var postTokens: Long? = null
        var discardedMessageCount: Int? = null
        // Bit i is set once element i has been read.
        var seenMask = 0
        while (true) {
            val index = decoder.decodeElementIndex(descriptor)
            if (index == -1) {
                break
            }
            when (index) {
                0 -> {
                    // An explicit null and an absent element both leave the count null, so after
                    // decoding the two cases cannot be told apart.
                    preTokens = decoder.decodeNullableSerializableElement(descriptor, 0, Long.serializer(), preTokens)
                    seenMask = seenMask or 1
                }

                1 -> {
                    postTokens = decoder.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), postTokens)
                    seenMask = seenMask or 2
                }

                2 -> {
                    // This element uses the Int serializer, unlike the two Long token counts, so
                    // changing its type means changing this line, serialize and childSerializers
                    // together.
                    discardedMessageCount = decoder.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), discardedMessageCount)
                    seenMask = seenMask or 4
                }

                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        decoder.endStructure(descriptor)
        // Example: an input with only postTokens set to 120 yields preTokens null, postTokens 120
        // and discardedMessageCount null.
        return ChatbotCompactionEndPayload(preTokens, postTokens, discardedMessageCount)
    }

    override fun serialize(encoder: Encoder, value: ChatbotCompactionEndPayload) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // Null elements are written only when the format asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.preTokens != null) {
            // When defaults are requested, a null preTokens is written as an explicit null rather
            // than skipped.
            output.encodeNullableSerializableElement(descriptor, 0, Long.serializer(), value.preTokens)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.postTokens != null) {
            output.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.postTokens)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.discardedMessageCount != null) {
            output.encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.discardedMessageCount)
        }
        output.endStructure(descriptor)
    }

    /**
     * Each serializer is wrapped with nullable, so the descriptors report every element as
     * accepting null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(Long.serializer().nullable, Long.serializer().nullable, Int.serializer().nullable)

    /**
     * All three elements are marked optional, matching the lack of any mask check in deserialize.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotCompactionEndPayload") {
            val children = childSerializers()
            element("preTokens", children[0].descriptor, isOptional = true)
            element("postTokens", children[1].descriptor, isOptional = true)
            element("discardedMessageCount", children[2].descriptor, isOptional = true)
        }
}
