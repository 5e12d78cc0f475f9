/*
 * Converts a ChatbotResultPayload to and from kotlinx.serialization formats as a structure with
 * three optional elements: text, toolCalls and usage. deserialize loops over the element indices
 * that the decoder reports and sets one mask bit for each element it reads. It then builds the
 * payload from the mask and the three values, so that the class can tell absent elements from
 * present ones. serialize mirrors this by skipping any element that still equals its default,
 * unless the format requests defaults.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object ChatbotResultPayloadSerializer : GeneratedSerializer<ChatbotResultPayload> {
    /**
     * All three elements are optional, so an empty object decodes with a mask of 0 and every value
     * left null.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotResultPayload", this, 3).also { d ->
        d.addElement("text", isOptional = true)
        d.addElement("toolCalls", isOptional = true)
        d.addElement("usage", isOptional = true)
    }

    /**
     * Entry 1 comes from ChatbotResultPayload.fieldSerializers, and usage is wrapped nullable so
     * that an explicit null decodes without error.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val ks = ChatbotResultPayload.fieldSerializers
        return arrayOf(
            String.serializer(),
            ks[1],
            ChatbotUsagePayloadSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotResultPayload {
        // Bit i is set when element i was read from the input
        var bitMask0 = 0
        val d = decoder.beginStructure(descriptor)
        val ks = ChatbotResultPayload.fieldSerializers
        var v0: String? = null
        var v1: List<ChatbotToolCallPayload>? = null
        var v2: ChatbotUsagePayload? = null
        loop@ while (true) {
            // Decoding ends at -1; an index above 2 raises UnknownFieldException instead of being
            // skipped.
            when (val elementIndex = d.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    v0 = d.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    v1 = d.decodeSerializableElement(descriptor, 1, ks[1], v1) as List<ChatbotToolCallPayload>
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    // usage is read through ChatbotUsagePayloadSerializer directly, with its
                    // nullable variant, so an explicit null is kept as null.
                    v2 = d.decodeNullableSerializableElement(descriptor, 2, ChatbotUsagePayloadSerializer, v2)
                    bitMask0 = bitMask0 or 4
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        d.endStructure(descriptor)
        // Here the constructor order matches the descriptor order; for input with text and usage
        // but no toolCalls, the mask is 1 or 4, which is 5.
        return ChatbotResultPayload(bitMask0, v0, v1, v2)
    }

    override fun serialize(encoder: Encoder, value: ChatbotResultPayload) {
        val d = encoder.beginStructure(descriptor)
        val ks = ChatbotResultPayload.fieldSerializers
        val shouldEncodeElementDefault = d.shouldEncodeElementDefault(descriptor, 0)
        val text = value.text
        // text is written only when it differs from the value it is compared against here, or when
        // the format asks for defaults.
        if (shouldEncodeElementDefault || text != "") {
            d.encodeStringElement(descriptor, 0, text)
        }
        val shouldEncodeElementDefault2 = d.shouldEncodeElementDefault(descriptor, 1)
        val toolCalls = value.toolCalls
        // The check uses list equality against a new empty list, so any empty toolCalls list is
        // left out unless defaults are requested, while a list with one call is written.
        if (shouldEncodeElementDefault2 || toolCalls != emptyList<ChatbotToolCallPayload>()) {
            d.encodeSerializableElement(descriptor, 1, ks[1], toolCalls)
        }
        val shouldEncodeElementDefault3 = d.shouldEncodeElementDefault(descriptor, 2)
        val usage = value.usage
        // A null usage is left out; a non-null usage is encoded by ChatbotUsagePayloadSerializer.
        if (shouldEncodeElementDefault3 || usage != null) {
            d.encodeNullableSerializableElement(descriptor, 2, ChatbotUsagePayloadSerializer, usage)
        }
        d.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
