/*
 * Converts SnowdanceChatbotBridge.CanUndoBatchReply, a wrapper around one optional results list,
 * and hands each list item to CanUndoEntrySerializer through ListSerializer. If any entry lacks
 * localId, CanUndoEntrySerializer throws, and that exception ends the whole batch decode, so no
 * partial list is returned. An absent results key reads as an empty list, and serialize leaves out
 * an empty list unless defaults are requested.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object CanUndoBatchReplySerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.CanUndoBatchReply> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.CanUndoBatchReply") {
            // The same ListSerializer(CanUndoEntrySerializer) appears in the descriptor,
            // childSerializers, deserialize and serialize, so the declared shape matches what is
            // read and written.
            element("results", kotlinx.serialization.builtins.ListSerializer(CanUndoEntrySerializer).descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            kotlinx.serialization.builtins.ListSerializer(CanUndoEntrySerializer),
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.CanUndoBatchReply {
        val dec = decoder.beginStructure(descriptor)
        // Example: a structure with no results key yields CanUndoBatchReply(results =
        // emptyList()).
        var results: List<SnowdanceChatbotBridge.CanUndoEntry> = emptyList()
        var done = false
        while (!done) {
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                0 -> { results = dec.decodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(CanUndoEntrySerializer), results) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        dec.endStructure(descriptor)
        return SnowdanceChatbotBridge.CanUndoBatchReply(
            results = results,
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.CanUndoBatchReply) {
        val enc = encoder.beginStructure(descriptor)
        // The comparison uses list equality, so any empty list counts as the default and is
        // skipped, whatever its implementation. A list with even one entry is always written.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.results != emptyList<SnowdanceChatbotBridge.CanUndoEntry>()) {
            enc.encodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(CanUndoEntrySerializer), value.results)
        }
        enc.endStructure(descriptor)
    }
}
