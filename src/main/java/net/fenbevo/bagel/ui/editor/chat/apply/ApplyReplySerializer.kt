/*
 * Converts SnowdanceChatbotBridge.ApplyReply to and from any kotlinx.serialization format as a
 * structure of three optional elements: landed, undoItemId and dropReason. The descriptor fixes
 * each element's index. childSerializers, the when branches in deserialize and the encode calls in
 * serialize all use those same indices, so adding or reordering an element means changing all four
 * places together. An absent element keeps the starting value set in deserialize. serialize skips
 * exactly the values equal to those starting values, so a skipped element reads back unchanged.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object ApplyReplySerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.ApplyReply> {
    /**
     * The index order here is 0 landed, 1 undoItemId, 2 dropReason. decodeElementIndex returns
     * these numbers and serialize writes with them.
     */
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.ApplyReply") {
            element("landed", Boolean.serializer().descriptor, isOptional = true)
            element("undoItemId", String.serializer().nullable.descriptor, isOptional = true)
            element("dropReason", String.serializer().nullable.descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            Boolean.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.ApplyReply {
        val dec = decoder.beginStructure(descriptor)
        // For example, input holding only undoItemId decodes to landed false and dropReason null.
        var landed: Boolean = false
        var undoItemId: String? = null
        var dropReason: String? = null
        var done = false
        while (!done) {
            // Loops until the decoder reports DECODE_DONE. An index outside 0 to 2 stops decoding
            // with SerializationException, and no reply is built.
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                0 -> { landed = dec.decodeBooleanElement(descriptor, 0) }
                1 -> { undoItemId = dec.decodeNullableSerializableElement(descriptor, 1, String.serializer(), undoItemId) }
                2 -> { dropReason = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), dropReason) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        // This is reached only after DECODE_DONE, because every other path through the loop either
        // assigns and continues or throws.
        dec.endStructure(descriptor)
        return SnowdanceChatbotBridge.ApplyReply(
            landed = landed,
            undoItemId = undoItemId,
            dropReason = dropReason,
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.ApplyReply) {
        val enc = encoder.beginStructure(descriptor)
        // Elements holding their default value are only written when the format asks for defaults.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.landed != false) {
            enc.encodeBooleanElement(descriptor, 0, value.landed)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.undoItemId != null) {
            enc.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.undoItemId)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.dropReason != null) {
            enc.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.dropReason)
        }
        enc.endStructure(descriptor)
    }
}
