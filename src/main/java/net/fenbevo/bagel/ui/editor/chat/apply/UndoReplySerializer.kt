/*
 * Converts SnowdanceChatbotBridge.UndoReply, which holds an optional undone flag and an optional
 * undoneCount integer. When absent, each falls back to its starting value in deserialize, false
 * and 0. serialize skips each one when it equals that value, unless defaults are requested. The
 * two elements are handled separately, so nothing here relates undone to undoneCount.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object UndoReplySerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.UndoReply> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.UndoReply") {
            element("undone", Boolean.serializer().descriptor, isOptional = true)
            // Int.serializer() here matches decodeIntElement and encodeIntElement at index 1, so
            // the count is carried as a Kotlin Int.
            element("undoneCount", Int.serializer().descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            Boolean.serializer(),
            Int.serializer(),
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.UndoReply {
        val dec = decoder.beginStructure(descriptor)
        var undone: Boolean = false
        // Example: input with only undone true gives UndoReply(undone = true, undoneCount = 0).
        var undoneCount: Int = 0
        var done = false
        while (!done) {
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                0 -> { undone = dec.decodeBooleanElement(descriptor, 0) }
                1 -> { undoneCount = dec.decodeIntElement(descriptor, 1) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        dec.endStructure(descriptor)
        return SnowdanceChatbotBridge.UndoReply(
            undone = undone,
            undoneCount = undoneCount,
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.UndoReply) {
        val enc = encoder.beginStructure(descriptor)
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.undone != false) {
            enc.encodeBooleanElement(descriptor, 0, value.undone)
        }
        // So UndoReply(true, 0) is written with only undone, and reading it back restores
        // undoneCount 0 from the starting value in deserialize.
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.undoneCount != 0) {
            enc.encodeIntElement(descriptor, 1, value.undoneCount)
        }
        enc.endStructure(descriptor)
    }
}
