/*
 * Serializes an attachment reference made of four string elements, all of them required.
 * deserialize accepts them in whatever order the input gives and records each in the mask. After
 * the structure ends, it refuses to build a value unless all four bits are set. serialize writes
 * the four strings unconditionally, in descriptor order.
 */
package net.fenbevo.bagel.network.chatbot

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import model.ChatbotAttachmentRef

@OptIn(InternalSerializationApi::class)
object ChatbotAttachmentRefSerializer : GeneratedSerializer<ChatbotAttachmentRef> {
    override fun deserialize(decoder: Decoder): ChatbotAttachmentRef {
        val descriptor = descriptor
        val decoder = decoder.beginStructure(descriptor)
        var title: String? = null
        var type: String? = null
        var fileId: String? = null
        var mimeType: String? = null
        // Bit i is set once element i has been read.
        var seenMask = 0
        while (true) {
            val index = decoder.decodeElementIndex(descriptor)
            if (index == -1) {
                break
            }
            // Each index is the element's position in the descriptor below. A repeated element
            // overwrites the earlier value.
            when (index) {
                0 -> {
                    title = decoder.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }

                1 -> {
                    type = decoder.decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 2
                }

                2 -> {
                    fileId = decoder.decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 4
                }

                3 -> {
                    mimeType = decoder.decodeStringElement(descriptor, 3)
                    seenMask = seenMask or 8
                }

                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        decoder.endStructure(descriptor)
        // If any of the four elements is absent, a missing-field exception is thrown, so
        // incomplete input fails here.
        if ((seenMask and 15) != 15) {
            throwMissingFieldException(seenMask, 15, descriptor)
        }
        // Each cast is backed by the mask check above, and every value was read as a non-null
        // string.
        return ChatbotAttachmentRef(title as String, type as String, fileId as String, mimeType as String)
    }

    override fun serialize(encoder: Encoder, value: ChatbotAttachmentRef) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // No element is skipped here, so the output always carries all four fields, even when a
        // value is an empty string.
        output.encodeStringElement(descriptor, 0, value.title)
        output.encodeStringElement(descriptor, 1, value.type)
        output.encodeStringElement(descriptor, 2, value.fileId)
        output.encodeStringElement(descriptor, 3, value.mimeType)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // One String serializer serves all four positions. None is wrapped as nullable, matching
        // the four non-null constructor parameters.
        return arrayOf<KSerializer<*>>(stringSerializer, stringSerializer, stringSerializer, stringSerializer)
    }

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatbotAttachmentRef") {
            val children = childSerializers()
            element("title", children[0].descriptor, isOptional = false)
            element("type", children[1].descriptor, isOptional = false)
            element("fileId", children[2].descriptor, isOptional = false)
            element("mimeType", children[3].descriptor, isOptional = false)
        }
}
