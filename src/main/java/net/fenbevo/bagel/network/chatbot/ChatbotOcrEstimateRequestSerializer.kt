/*
 * Converts a ChatbotOcrEstimateRequest to and from any kotlinx.serialization format as a structure
 * with three elements: teamId, attachments and processingMode. The descriptor fixes each element's
 * name and index. deserialize reads the elements in whatever order the decoder yields them and
 * records each one it sees as a bit in a mask. It then passes that mask, together with the decoded
 * values, to the class constructor. serialize always writes attachments, but it leaves out teamId
 * and processingMode when they hold their default values, unless the format asks for defaults.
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
object ChatbotOcrEstimateRequestSerializer : GeneratedSerializer<ChatbotOcrEstimateRequest> {
    /**
     * The element indices (0 teamId, 1 attachments, 2 processingMode) are the indices used by
     * childSerializers, deserialize and serialize, so any reorder or addition must be repeated in
     * all three places; attachments is the only required element.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotOcrEstimateRequest", this, 3).also { d ->
        d.addElement("teamId", isOptional = true)
        d.addElement("attachments", isOptional = false)
        d.addElement("processingMode", isOptional = true)
    }

    /**
     * Index 1 takes the class's own fieldSerializers entry for the attachment list, while the
     * string elements use the built-in String serializer, which is nullable for teamId.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val ks = ChatbotOcrEstimateRequest.fieldSerializers
        return arrayOf(
            String.serializer().nullable,
            ks[1],
            String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotOcrEstimateRequest {
        // Bit i is set when element i was read from the input
        var bitMask0 = 0
        val d = decoder.beginStructure(descriptor)
        val ks = ChatbotOcrEstimateRequest.fieldSerializers
        var v0: String? = null
        var v1: List<ChatbotAttachmentPayload>? = null
        var v2: String? = null
        loop@ while (true) {
            // decodeElementIndex returns -1 when the structure ends; any other index outside 0 to
            // 2 raises UnknownFieldException.
            when (val elementIndex = d.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    v0 = d.decodeNullableSerializableElement(descriptor, 0, String.serializer(), v0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    // The previous v1 is passed as the old value so that a decoder which merges
                    // repeated elements can build on it; the cast narrows the result of the
                    // wildcard-typed serializer.
                    v1 = d.decodeSerializableElement(descriptor, 1, ks[1], v1) as List<ChatbotAttachmentPayload>
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    v2 = d.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        d.endStructure(descriptor)
        // The arguments follow the constructor's order, not the descriptor's, so processingMode
        // (v2) comes before attachments (v1); for input holding only attachments, the mask is 2
        // and v0 and v2 stay null.
        return ChatbotOcrEstimateRequest(bitMask0, v0, v2, v1)
    }

    override fun serialize(encoder: Encoder, value: ChatbotOcrEstimateRequest) {
        val d = encoder.beginStructure(descriptor)
        val ks = ChatbotOcrEstimateRequest.fieldSerializers
        // teamId is written when it is non-null or when the format requests defaults; otherwise a
        // null teamId produces no element.
        val shouldEncodeElementDefault = d.shouldEncodeElementDefault(descriptor, 0)
        val teamId = value.teamId
        if (shouldEncodeElementDefault || teamId != null) {
            d.encodeNullableSerializableElement(descriptor, 0, String.serializer(), teamId)
        }
        // attachments is required, so it is written with no default check.
        d.encodeSerializableElement(descriptor, 1, ks[1], value.attachments)
        val shouldEncodeElementDefault2 = d.shouldEncodeElementDefault(descriptor, 2)
        val processingMode = value.processingMode
        // processingMode is left out when it equals "estimate": that value produces no element,
        // while any other mode is written.
        if (shouldEncodeElementDefault2 || processingMode != "estimate") {
            d.encodeStringElement(descriptor, 2, processingMode)
        }
        d.endStructure(descriptor)
    }

    /**
     * Returns the inherited result because ChatbotOcrEstimateRequest takes no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
