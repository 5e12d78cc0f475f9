/*
 * Converts SnowdanceChatbotBridge.CanUndoEntry, a required localId string paired with an optional
 * canUndo flag; CanUndoBatchReplySerializer uses it for every list item. localId is declared not
 * optional, so serialize writes it unconditionally and deserialize refuses input without it.
 * canUndo falls back to false when absent and is left out when false, unless defaults are
 * requested.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object CanUndoEntrySerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.CanUndoEntry> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.CanUndoEntry") {
            // isOptional = false records that localId has no default, which agrees with the
            // unconditional encodeStringElement in serialize.
            element("localId", String.serializer().descriptor, isOptional = false)
            element("canUndo", Boolean.serializer().descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            String.serializer(),
            Boolean.serializer(),
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.CanUndoEntry {
        val dec = decoder.beginStructure(descriptor)
        var localId: String? = null
        // Example: input with localId "a" and no canUndo key gives CanUndoEntry("a", false).
        var canUndo: Boolean = false
        var done = false
        while (!done) {
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                0 -> { localId = dec.decodeStringElement(descriptor, 0) }
                1 -> { canUndo = dec.decodeBooleanElement(descriptor, 1) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        dec.endStructure(descriptor)
        // If the input had no localId, a MissingFieldException is thrown and no entry is built.
        return SnowdanceChatbotBridge.CanUndoEntry(
            localId = localId ?: throw kotlinx.serialization.MissingFieldException("localId", descriptor.serialName),
            canUndo = canUndo,
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.CanUndoEntry) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeStringElement(descriptor, 0, value.localId)
        // A true canUndo is always written; a false one is written only when
        // shouldEncodeElementDefault returns true for index 1.
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.canUndo != false) {
            enc.encodeBooleanElement(descriptor, 1, value.canUndo)
        }
        enc.endStructure(descriptor)
    }
}
