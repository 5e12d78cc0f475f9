/*
 * Converts SnowdanceChatbotBridge.SelectedTopicsPush, which carries two optional string lists
 * named ids and titles. Each list is read and written independently through
 * ListSerializer(String.serializer()). Nothing here pairs the lists or checks that they have the
 * same length, so three ids with two titles decode exactly as given. An absent list reads as
 * empty, and serialize skips an empty list unless defaults are requested.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object SelectedTopicsPushSerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.SelectedTopicsPush> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.SelectedTopicsPush") {
            // Index 0 is ids and index 1 is titles. The when branches in deserialize and the
            // encode calls in serialize rely on this order.
            element("ids", kotlinx.serialization.builtins.ListSerializer(String.serializer()).descriptor, isOptional = true)
            element("titles", kotlinx.serialization.builtins.ListSerializer(String.serializer()).descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            kotlinx.serialization.builtins.ListSerializer(String.serializer()),
            kotlinx.serialization.builtins.ListSerializer(String.serializer()),
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.SelectedTopicsPush {
        val dec = decoder.beginStructure(descriptor)
        // Example: input carrying only ids ["t1", "t2"] yields a two-item ids list and an empty
        // titles list.
        var ids: List<String> = emptyList()
        var titles: List<String> = emptyList()
        var done = false
        while (!done) {
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                0 -> { ids = dec.decodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(String.serializer()), ids) }
                // An index other than 0 or 1 reaches the else branch and throws
                // SerializationException, so no push is built.
                1 -> { titles = dec.decodeSerializableElement(descriptor, 1, kotlinx.serialization.builtins.ListSerializer(String.serializer()), titles) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        dec.endStructure(descriptor)
        return SnowdanceChatbotBridge.SelectedTopicsPush(
            ids = ids,
            titles = titles,
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.SelectedTopicsPush) {
        val enc = encoder.beginStructure(descriptor)
        // Each list is checked on its own: SelectedTopicsPush(ids = ["t1"], titles = emptyList())
        // writes ids and, unless defaults are requested, leaves out titles.
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.ids != emptyList<String>()) {
            enc.encodeSerializableElement(descriptor, 0, kotlinx.serialization.builtins.ListSerializer(String.serializer()), value.ids)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.titles != emptyList<String>()) {
            enc.encodeSerializableElement(descriptor, 1, kotlinx.serialization.builtins.ListSerializer(String.serializer()), value.titles)
        }
        enc.endStructure(descriptor)
    }
}
