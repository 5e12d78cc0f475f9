/*
 * Converts a ChatbotStatusResponse to and from kotlinx.serialization formats as a structure with
 * three optional elements: running, userMessage and attachments. deserialize collects the values
 * in descriptor order and sets a mask bit for each element it reads. It then calls the constructor
 * with the mask first and the values in the constructor's own order. serialize writes running only
 * when it is true, and writes the other two elements only when they are non-null, unless the
 * format asks for defaults.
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
object ChatbotStatusResponseSerializer : GeneratedSerializer<ChatbotStatusResponse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotStatusResponse", this, 3).also { d ->
        d.addElement("running", isOptional = true)
        d.addElement("userMessage", isOptional = true)
        d.addElement("attachments", isOptional = true)
    }

    /**
     * running is a non-null Boolean, while userMessage and the attachment list from
     * fieldSerializers are wrapped nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val ks = ChatbotStatusResponse.fieldSerializers
        return arrayOf(
            Boolean.serializer(),
            String.serializer().nullable,
            ks[2].nullable
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotStatusResponse {
        // Bit i is set when element i was read from the input
        var bitMask0 = 0
        val d = decoder.beginStructure(descriptor)
        val ks = ChatbotStatusResponse.fieldSerializers
        // running starts as false instead of null, so a missing running element reaches the
        // constructor as false with bit 0 clear.
        var v0 = false
        var v1: String? = null
        var v2: List<ChatbotAttachmentPayload>? = null
        loop@ while (true) {
            when (val elementIndex = d.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    v0 = d.decodeBooleanElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    v1 = d.decodeNullableSerializableElement(descriptor, 1, String.serializer(), v1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    // The attachment list keeps an explicit null from the input, so the result is
                    // cast to a nullable list type.
                    v2 = d.decodeNullableSerializableElement(descriptor, 2, ks[2], v2) as List<ChatbotAttachmentPayload>?
                    bitMask0 = bitMask0 or 4
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        d.endStructure(descriptor)
        // The constructor takes userMessage, then attachments, then running, which is not the
        // descriptor order; for input containing only running set to true, the mask is 1 and v1
        // and v2 stay null.
        return ChatbotStatusResponse(bitMask0, v1, v2, v0)
    }

    override fun serialize(encoder: Encoder, value: ChatbotStatusResponse) {
        val d = encoder.beginStructure(descriptor)
        val ks = ChatbotStatusResponse.fieldSerializers
        val shouldEncodeElementDefault = d.shouldEncodeElementDefault(descriptor, 0)
        val running = value.running
        // running is written only when it is true, or when defaults are requested; a false value
        // produces no element.
        if (shouldEncodeElementDefault || running) {
            d.encodeBooleanElement(descriptor, 0, running)
        }
        val shouldEncodeElementDefault2 = d.shouldEncodeElementDefault(descriptor, 1)
        val userMessage = value.userMessage
        // userMessage and attachments are each left out when null, unless defaults are requested.
        if (shouldEncodeElementDefault2 || userMessage != null) {
            d.encodeNullableSerializableElement(descriptor, 1, String.serializer(), userMessage)
        }
        val shouldEncodeElementDefault3 = d.shouldEncodeElementDefault(descriptor, 2)
        val attachments = value.attachments
        if (shouldEncodeElementDefault3 || attachments != null) {
            d.encodeNullableSerializableElement(descriptor, 2, ks[2], attachments)
        }
        d.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
