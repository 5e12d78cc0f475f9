/*
 * Reads and writes a ChatbotFeedbackResponse as a structure with a single optional element,
 * feedbackId, which may be absent or null. The descriptor fixes the element's name and index 0,
 * and deserialize and serialize both address it by that index, so all three must change together.
 * When decoding, a missing key leaves feedbackId null. When encoding, a null feedbackId is skipped
 * unless the encoder asks for defaults, so null and absent round-trip to the same value.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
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
object ChatbotFeedbackResponseSerializer : GeneratedSerializer<ChatbotFeedbackResponse> {
    /**
     * The true flag marks feedbackId as optional, so input without it decodes without error.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotFeedbackResponse", this, 1).apply {
        addElement("feedbackId", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotFeedbackResponse {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        var feedbackId: String? = null
        var doDecode = true
        while (doDecode) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> doDecode = false
                // The nullable decode call wraps the plain String serializer, so it accepts an
                // explicit null as well as a string.
                0 -> feedbackId = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), feedbackId)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        composite.endStructure(descriptor)
        return ChatbotFeedbackResponse(
            feedbackId
        )
    }

    override fun serialize(encoder: Encoder, value: ChatbotFeedbackResponse) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Null is the default, so under a Json setup that does not encode defaults, a response
        // with no id is written as an empty object.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.feedbackId != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.feedbackId)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
