/*
 * Converts a ChatbotLocalDocument to and from a structure of two required elements, content and
 * metadata, each held as a raw JsonElement. Neither element is typed any further, so any JSON
 * value, such as an object, array, string or null, passes through unchanged. JsonElement's
 * serializer works only with the Json format, so this serializer can be used only there. Both
 * elements are always written, and both must be present when reading.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.JsonElement

@OptIn(InternalSerializationApi::class)
object ChatbotLocalDocumentSerializer : GeneratedSerializer<ChatbotLocalDocument> {
    /**
     * Both flags are false, so there are no defaults and serialize needs no
     * shouldEncodeElementDefault checks.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotLocalDocument", this, 2).apply {
        addElement("content", false)
        addElement("metadata", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            JsonElement.serializer(), 
            JsonElement.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): ChatbotLocalDocument {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)

        // These nullable locals only track whether each key was seen; the finished document never
        // holds a Kotlin null.
        var content: JsonElement? = null
        var metadata: JsonElement? = null
        var doDecode = true
        while (doDecode) {
            val index = composite.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> doDecode = false
                // The element is read as a whole subtree, whatever its shape.
                0 -> content = composite.decodeSerializableElement(descriptor, 0, JsonElement.serializer(), content)
                1 -> metadata = composite.decodeSerializableElement(descriptor, 1, JsonElement.serializer(), metadata)
                else -> throw SerializationException("An unknown field for index $index")
            }
        }

        composite.endStructure(descriptor)
        // A missing content or metadata key throws MissingFieldException here. A JSON null decodes
        // as JsonNull rather than Kotlin null, so it passes.
        return ChatbotLocalDocument(
            content ?: throw MissingFieldException("content", descriptor.serialName),
            metadata ?: throw MissingFieldException("metadata", descriptor.serialName)
        )
    }

    override fun serialize(encoder: Encoder, value: ChatbotLocalDocument) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Elements are written in index order, content then metadata, with no default check
        // because neither element has one.
        composite.encodeSerializableElement(descriptor, 0, JsonElement.serializer(), value.content)
        composite.encodeSerializableElement(descriptor, 1, JsonElement.serializer(), value.metadata)
        composite.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
