/*
 * Converts a ChatbotSendRequest to and from kotlinx.serialization formats as a fifteen-element
 * structure. The descriptor lists the elements in a fixed order, and that order gives every index
 * used by childSerializers, deserialize and serialize. deserialize keeps one local variable per
 * element and sets bit i of a single Int mask when element i arrives. It then hands the mask and
 * all fifteen values to the constructor. serialize always writes message, fileId and sessionId,
 * but it writes each of the other elements only if it differs from its default or the format asks
 * for defaults.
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
object ChatbotSendRequestSerializer : GeneratedSerializer<ChatbotSendRequest> {
    /**
     * message, fileId and sessionId are the only required elements. Each element sets the bit 1
     * shl index in the mask, so bits 0 to 14 fit in one Int; for example, modelId at index 12 maps
     * to 0x1000.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotSendRequest", this, 15).also { d ->
        d.addElement("message", isOptional = false)
        d.addElement("fileId", isOptional = false)
        d.addElement("sessionId", isOptional = false)
        d.addElement("teamId", isOptional = true)
        d.addElement("sheetId", isOptional = true)
        d.addElement("sheetSwitched", isOptional = true)
        d.addElement("selectedTopicIds", isOptional = true)
        d.addElement("attachments", isOptional = true)
        d.addElement("askMode", isOptional = true)
        d.addElement("clientStateVector", isOptional = true)
        d.addElement("clientProtocolVersion", isOptional = true)
        d.addElement("clientCapabilities", isOptional = true)
        d.addElement("modelId", isOptional = true)
        d.addElement("thinkingLevel", isOptional = true)
        d.addElement("localDocument", isOptional = true)
    }

    /**
     * Each array position must match its descriptor index. Entries 6, 7, 9, 11 and 13 come from
     * ChatbotSendRequest.fieldSerializers; those at 6, 7 and 9 are wrapped nullable, while
     * clientCapabilities (11) and thinkingLevel (13) are not.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val ks = ChatbotSendRequest.fieldSerializers
        // A single String serializer instance is shared by the required strings and, once wrapped
        // nullable, by teamId, sheetId and modelId.
        val serializer = String.serializer()
        return arrayOf(
            serializer,
            serializer,
            serializer,
            serializer.nullable,
            serializer.nullable,
            Boolean.serializer().nullable,
            ks[6].nullable,
            ks[7].nullable,
            Boolean.serializer(),
            ks[9].nullable,
            Int.serializer(),
            ks[11],
            serializer.nullable,
            ks[13],
            ChatbotLocalDocumentSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotSendRequest {
        // Bit i is set when element i was read from the input
        var bitMask0 = 0
        val d = decoder.beginStructure(descriptor)
        val ks = ChatbotSendRequest.fieldSerializers
        var v0: String? = null
        var v1: String? = null
        var v2: String? = null
        var v3: String? = null
        var v4: String? = null
        var v5: Boolean? = null
        var v6: List<String>? = null
        var v7: List<ChatbotAttachmentPayload>? = null
        // askMode and clientProtocolVersion are primitives, so they start at false and 0 instead
        // of null; when such an element is absent, these starting values reach the constructor
        // with its mask bit left clear.
        var v8 = false
        var v9: List<String>? = null
        var v10 = 0
        var v11: List<String>? = null
        var v12: String? = null
        var v13: ThinkingLevel? = null
        var v14: ChatbotLocalDocument? = null
        loop@ while (true) {
            // The decoder may report elements in any order, or leave some out; an index above 14
            // raises UnknownFieldException.
            when (val elementIndex = d.decodeElementIndex(descriptor)) {
                -1 -> break@loop
                0 -> {
                    v0 = d.decodeStringElement(descriptor, 0)
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    v1 = d.decodeStringElement(descriptor, 1)
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    v2 = d.decodeStringElement(descriptor, 2)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    v3 = d.decodeNullableSerializableElement(descriptor, 3, String.serializer(), v3)
                    bitMask0 = bitMask0 or 8
                }
                4 -> {
                    v4 = d.decodeNullableSerializableElement(descriptor, 4, String.serializer(), v4)
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    v5 = d.decodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), v5)
                    bitMask0 = bitMask0 or 0x20
                }
                6 -> {
                    // The nullable list elements (6, 7 and 9) are cast to nullable list types,
                    // because an explicit null in the input is kept.
                    v6 = d.decodeNullableSerializableElement(descriptor, 6, ks[6], v6) as List<String>?
                    bitMask0 = bitMask0 or 0x40
                }
                7 -> {
                    v7 = d.decodeNullableSerializableElement(descriptor, 7, ks[7], v7) as List<ChatbotAttachmentPayload>?
                    bitMask0 = bitMask0 or 0x80
                }
                8 -> {
                    v8 = d.decodeBooleanElement(descriptor, 8)
                    bitMask0 = bitMask0 or 0x100
                }
                9 -> {
                    v9 = d.decodeNullableSerializableElement(descriptor, 9, ks[9], v9) as List<String>?
                    bitMask0 = bitMask0 or 0x200
                }
                10 -> {
                    v10 = d.decodeIntElement(descriptor, 10)
                    bitMask0 = bitMask0 or 0x400
                }
                11 -> {
                    // clientCapabilities is decoded as non-null, so an explicit null for it fails
                    // inside the decoder instead of reaching the cast.
                    v11 = d.decodeSerializableElement(descriptor, 11, ks[11], v11) as List<String>
                    bitMask0 = bitMask0 or 0x800
                }
                12 -> {
                    v12 = d.decodeNullableSerializableElement(descriptor, 12, String.serializer(), v12)
                    bitMask0 = bitMask0 or 0x1000
                }
                13 -> {
                    // thinkingLevel uses the enum serializer from fieldSerializers and is non-null
                    // once it has been read.
                    v13 = d.decodeSerializableElement(descriptor, 13, ks[13], v13) as ThinkingLevel
                    bitMask0 = bitMask0 or 0x2000
                }
                14 -> {
                    v14 = d.decodeNullableSerializableElement(descriptor, 14, ChatbotLocalDocumentSerializer, v14)
                    bitMask0 = bitMask0 or 0x4000
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        d.endStructure(descriptor)
        // The arguments follow the descriptor order, with the mask first; input carrying only
        // message, fileId and sessionId gives a mask of 1 or 2 or 4, which is 0x7.
        return ChatbotSendRequest(bitMask0, v0, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11, v12, v13, v14)
    }

    override fun serialize(encoder: Encoder, value: ChatbotSendRequest) {
        val d = encoder.beginStructure(descriptor)
        val ks = ChatbotSendRequest.fieldSerializers
        // The three required strings are written unconditionally, before any optional element.
        d.encodeStringElement(descriptor, 0, value.message)
        d.encodeStringElement(descriptor, 1, value.fileId)
        d.encodeStringElement(descriptor, 2, value.sessionId)
        // Each optional element below follows the same rule: ask the encoder whether defaults are
        // wanted, then write the element only if it differs from its default value.
        val shouldEncodeElementDefault = d.shouldEncodeElementDefault(descriptor, 3)
        val teamId = value.teamId
        if (shouldEncodeElementDefault || teamId != null) {
            d.encodeNullableSerializableElement(descriptor, 3, String.serializer(), teamId)
        }
        val shouldEncodeElementDefault2 = d.shouldEncodeElementDefault(descriptor, 4)
        val sheetId = value.sheetId
        if (shouldEncodeElementDefault2 || sheetId != null) {
            d.encodeNullableSerializableElement(descriptor, 4, String.serializer(), sheetId)
        }
        val shouldEncodeElementDefault3 = d.shouldEncodeElementDefault(descriptor, 5)
        val sheetSwitched = value.sheetSwitched
        if (shouldEncodeElementDefault3 || sheetSwitched != null) {
            d.encodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), sheetSwitched)
        }
        val shouldEncodeElementDefault4 = d.shouldEncodeElementDefault(descriptor, 6)
        val selectedTopicIds = value.selectedTopicIds
        if (shouldEncodeElementDefault4 || selectedTopicIds != null) {
            d.encodeNullableSerializableElement(descriptor, 6, ks[6], selectedTopicIds)
        }
        val shouldEncodeElementDefault5 = d.shouldEncodeElementDefault(descriptor, 7)
        val attachments = value.attachments
        if (shouldEncodeElementDefault5 || attachments != null) {
            d.encodeNullableSerializableElement(descriptor, 7, ks[7], attachments)
        }
        val shouldEncodeElementDefault6 = d.shouldEncodeElementDefault(descriptor, 8)
        val askMode = value.askMode
        // askMode is written only when it is true, or when defaults are requested; a false value
        // is left out.
        if (shouldEncodeElementDefault6 || askMode) {
            d.encodeBooleanElement(descriptor, 8, askMode)
        }
        val shouldEncodeElementDefault7 = d.shouldEncodeElementDefault(descriptor, 9)
        val clientStateVector = value.clientStateVector
        if (shouldEncodeElementDefault7 || clientStateVector != null) {
            d.encodeNullableSerializableElement(descriptor, 9, ks[9], clientStateVector)
        }
        val shouldEncodeElementDefault8 = d.shouldEncodeElementDefault(descriptor, 10)
        val clientProtocolVersion = value.clientProtocolVersion
        // clientProtocolVersion is skipped when it equals 1, so a version of 2 is written and 1 is
        // not.
        if (shouldEncodeElementDefault8 || clientProtocolVersion != 1) {
            d.encodeIntElement(descriptor, 10, clientProtocolVersion)
        }
        val shouldEncodeElementDefault9 = d.shouldEncodeElementDefault(descriptor, 11)
        val clientCapabilities = value.clientCapabilities
        // The check uses equality with ChatbotSendRequest.defaultClientCapabilities, so a separate
        // list holding the same entries in the same order counts as the default and is left out.
        if (shouldEncodeElementDefault9 || clientCapabilities != ChatbotSendRequest.defaultClientCapabilities) {
            d.encodeSerializableElement(descriptor, 11, ks[11], clientCapabilities)
        }
        val shouldEncodeElementDefault10 = d.shouldEncodeElementDefault(descriptor, 12)
        val modelId = value.modelId
        if (shouldEncodeElementDefault10 || modelId != null) {
            d.encodeNullableSerializableElement(descriptor, 12, String.serializer(), modelId)
        }
        val shouldEncodeElementDefault11 = d.shouldEncodeElementDefault(descriptor, 13)
        val thinkingLevel = value.thinkingLevel
        // thinkingLevel is omitted when it is Medium; every other level is written.
        if (shouldEncodeElementDefault11 || thinkingLevel != ThinkingLevel.Medium) {
            d.encodeSerializableElement(descriptor, 13, ks[13], thinkingLevel)
        }
        val shouldEncodeElementDefault12 = d.shouldEncodeElementDefault(descriptor, 14)
        val localDocument = value.localDocument
        if (shouldEncodeElementDefault12 || localDocument != null) {
            // localDocument uses ChatbotLocalDocumentSerializer directly instead of a
            // fieldSerializers entry, and a null document produces no element.
            d.encodeNullableSerializableElement(descriptor, 14, ChatbotLocalDocumentSerializer, localDocument)
        }
        d.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return super.typeParametersSerializers()
    }
}
