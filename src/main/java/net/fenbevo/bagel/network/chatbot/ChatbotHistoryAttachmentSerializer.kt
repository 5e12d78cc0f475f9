/*
 * Converts a ChatbotHistoryAttachment to and from a four-element structure with title, type,
 * mimeType and attachmentId at indexes 0 to 3. Every element is optional: the three strings
 * default to the empty string and attachmentId defaults to null. Deserialize starts from those
 * defaults and overwrites only the keys present in the input. Serialize skips any element still at
 * its default unless the encoder requests defaults, so an omitted key and a default value decode
 * alike.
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
object ChatbotHistoryAttachmentSerializer : GeneratedSerializer<ChatbotHistoryAttachment> {
    /**
     * The element order here fixes the indexes used by childSerializers, deserialize and
     * serialize. Reordering one without the others would swap fields.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotHistoryAttachment", this, 4).apply {
        addElement("title", true)
        addElement("type", true)
        addElement("mimeType", true)
        addElement("attachmentId", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(), 
            String.serializer(), 
            String.serializer(), 
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotHistoryAttachment {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // These initial values must match the defaults tested in serialize, or a skipped element
        // would decode to a different value.
        var title = ""
        var type = ""
        var mimeType = ""
        var attachmentId: String? = null
        var doDecode = true
        while (doDecode) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> doDecode = false
                // The first three elements are read as plain strings. Only attachmentId, at index
                // 3, goes through the nullable path and may hold null.
                0 -> title = composite.decodeStringElement(descriptor, 0)
                1 -> type = composite.decodeStringElement(descriptor, 1)
                2 -> mimeType = composite.decodeStringElement(descriptor, 2)
                3 -> attachmentId = composite.decodeNullableSerializableElement(descriptor, 3, String.serializer(), attachmentId)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        composite.endStructure(descriptor)
        return ChatbotHistoryAttachment(
            title, type, mimeType, attachmentId
        )
    }

    override fun serialize(encoder: Encoder, value: ChatbotHistoryAttachment) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Example: a title of "" is omitted, and reading the object back yields "" again from the
        // initial value in deserialize.
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.title != "") {
            composite.encodeStringElement(descriptor, 0, value.title)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.type != "") {
            composite.encodeStringElement(descriptor, 1, value.type)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.mimeType != "") {
            composite.encodeStringElement(descriptor, 2, value.mimeType)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.attachmentId != null) {
            composite.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.attachmentId)
        }
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
