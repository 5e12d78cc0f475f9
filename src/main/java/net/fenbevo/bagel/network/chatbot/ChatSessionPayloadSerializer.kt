/*
 * Converts a chat session payload to and from any kotlinx.serialization format, element by
 * element. The descriptor lists seven elements by index, childSerializers supplies their
 * serializers in the same order, and deserialize and serialize switch on those same indices, so
 * the three must change together. Reading collects each element into a local variable and records
 * it in a bit mask. After the structure ends, only sessionId is demanded. Writing always emits
 * sessionId and skips the other elements while they hold their default values, unless the format
 * asks for defaults.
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
import kotlinx.serialization.internal.throwMissingFieldException
import model.ChatSessionPayload

@OptIn(InternalSerializationApi::class)
object ChatSessionPayloadSerializer : GeneratedSerializer<ChatSessionPayload> {
    override fun deserialize(decoder: Decoder): ChatSessionPayload {
        val descriptor = descriptor
        // The composite decoder shadows the parameter. Every element read and the final
        // endStructure must go through it, not through the outer decoder.
        val decoder = decoder.beginStructure(descriptor)
        var sessionId: String? = null
        var createdAt: Long? = null
        var lastModified: Long? = null
        var name: String? = null
        var askMode: Boolean? = null
        var modelId: String? = null
        var thinkingLevel: String? = null
        // Bit i is set once element i has been read.
        var seenMask = 0
        while (true) {
            val index = decoder.decodeElementIndex(descriptor)
            // -1 is the library's end-of-structure signal; any other value is an element position
            // in the descriptor.
            if (index == -1) {
                break
            }
            // If an element appears twice in the input, the later value wins and its mask bit is
            // simply set again.
            when (index) {
                0 -> {
                    sessionId = decoder.decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 1
                }

                1 -> {
                    createdAt = decoder.decodeLongElement(descriptor, 1)
                    seenMask = seenMask or 2
                }

                2 -> {
                    lastModified = decoder.decodeLongElement(descriptor, 2)
                    seenMask = seenMask or 4
                }

                3 -> {
                    // The current value is passed as the previous one. An explicit null in the
                    // input leaves name null, which is the same result as leaving it out.
                    name = decoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), name)
                    seenMask = seenMask or 8
                }

                4 -> {
                    askMode = decoder.decodeBooleanElement(descriptor, 4)
                    seenMask = seenMask or 16
                }

                5 -> {
                    modelId = decoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), modelId)
                    seenMask = seenMask or 32
                }

                6 -> {
                    thinkingLevel = decoder.decodeNullableSerializableElement(descriptor, 6, String.serializer(), thinkingLevel)
                    seenMask = seenMask or 64
                }

                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        decoder.endStructure(descriptor)
        // Absent elements take the constructor defaults: 0 for the timestamps, false for askMode,
        // null for the nullable strings. An absent sessionId is reported as a missing field.
        if ((seenMask and 1) != 1) {
            // Example: input holding only createdAt leaves seenMask at 2. Since 2 and 1 is 0, the
            // call throws and names sessionId as missing.
            throwMissingFieldException(seenMask, 1, descriptor)
        }
        // The cast on sessionId holds because bit 0 was checked just above and the value was read
        // as a non-null string.
        return ChatSessionPayload(sessionId as String, createdAt ?: 0L, lastModified ?: 0L, name, askMode ?: false, modelId, thinkingLevel)
    }

    override fun serialize(encoder: Encoder, value: ChatSessionPayload) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // sessionId has no default, so it is written unconditionally and first.
        output.encodeStringElement(descriptor, 0, value.sessionId)
        // Optional elements are written only when they differ from their defaults or the format asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.createdAt != 0L) {
            output.encodeLongElement(descriptor, 1, value.createdAt)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.lastModified != 0L) {
            output.encodeLongElement(descriptor, 2, value.lastModified)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.name != null) {
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.name)
        }
        // askMode is written only when true. False matches its default and is omitted unless
        // defaults are requested.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.askMode) {
            output.encodeBooleanElement(descriptor, 4, value.askMode)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.modelId != null) {
            output.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.modelId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.thinkingLevel != null) {
            output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.thinkingLevel)
        }
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        // One String serializer is reused. The nullable wrapper marks name, modelId and
        // thinkingLevel, which are elements 3, 5 and 6 in the descriptor.
        return arrayOf<KSerializer<*>>(stringSerializer, Long.serializer(), Long.serializer(), stringSerializer.nullable, Boolean.serializer(), stringSerializer.nullable, stringSerializer.nullable)
    }

    /**
     * Built once when the object is initialised. Formats report the serial name given here for
     * this class, and isOptional marks which elements may be absent when reading.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.chatbot.ChatSessionPayload") {
            val children = childSerializers()
            element("sessionId", children[0].descriptor, isOptional = false)
            element("createdAt", children[1].descriptor, isOptional = true)
            element("lastModified", children[2].descriptor, isOptional = true)
            element("name", children[3].descriptor, isOptional = true)
            element("askMode", children[4].descriptor, isOptional = true)
            element("modelId", children[5].descriptor, isOptional = true)
            element("thinkingLevel", children[6].descriptor, isOptional = true)
        }
}
