/*
 * Converts SnowdanceChatbotBridge.ContextReply, a structure of five optional elements: sheetId,
 * selectedTopicIds, stateVector, localDocument and error. The two list elements behave
 * differently. selectedTopicIds is a non-nullable list whose absent value is an empty list.
 * stateVector is a nullable list whose absent value is null, so a missing stateVector stays
 * distinguishable from an empty one. localDocument is read and written with tl.c0_2.a wrapped as
 * nullable and is held as tl.z_2. Element indices from the descriptor tie childSerializers,
 * deserialize and serialize together.
 */
package net.fenbevo.bagel.ui.editor.chat.apply

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@OptIn(kotlinx.serialization.ExperimentalSerializationApi::class, kotlinx.serialization.InternalSerializationApi::class)
public object ContextReplySerializer : kotlinx.serialization.internal.GeneratedSerializer<SnowdanceChatbotBridge.ContextReply> {
    override val descriptor: kotlinx.serialization.descriptors.SerialDescriptor =
        kotlinx.serialization.descriptors.buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.chat.apply.SnowdanceChatbotBridge.ContextReply") {
            element("sheetId", String.serializer().nullable.descriptor, isOptional = true)
            // selectedTopicIds has a non-nullable list descriptor and its variable is
            // List<String>, so unlike stateVector on the next line it never decodes to null.
            element("selectedTopicIds", kotlinx.serialization.builtins.ListSerializer(String.serializer()).descriptor, isOptional = true)
            element("stateVector", kotlinx.serialization.builtins.ListSerializer(String.serializer()).nullable.descriptor, isOptional = true)
            // Index 3 pairs with tl.c0_2.a in all four places it appears. Changing one without the
            // others makes the declared shape disagree with what is read and written.
            element("localDocument", tl.c0_2.a.nullable.descriptor, isOptional = true)
            element("error", String.serializer().nullable.descriptor, isOptional = true)
        }

    override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        arrayOf(
            String.serializer().nullable,
            kotlinx.serialization.builtins.ListSerializer(String.serializer()),
            kotlinx.serialization.builtins.ListSerializer(String.serializer()).nullable,
            tl.c0_2.a.nullable,
            String.serializer().nullable,
        )

    override fun typeParametersSerializers(): Array<kotlinx.serialization.KSerializer<*>> =
        emptyArray()

    override fun deserialize(decoder: kotlinx.serialization.encoding.Decoder): SnowdanceChatbotBridge.ContextReply {
        val dec = decoder.beginStructure(descriptor)
        // Example: input carrying only error "x" yields sheetId null, selectedTopicIds empty,
        // stateVector null, localDocument null and error "x".
        var sheetId: String? = null
        var selectedTopicIds: List<String> = emptyList()
        var stateVector: List<String>? = null
        var localDocument: tl.z_2? = null
        var error: String? = null
        var done = false
        while (!done) {
            when (val idx = dec.decodeElementIndex(descriptor)) {
                kotlinx.serialization.encoding.CompositeDecoder.DECODE_DONE -> done = true
                0 -> { sheetId = dec.decodeNullableSerializableElement(descriptor, 0, String.serializer(), sheetId) }
                1 -> { selectedTopicIds = dec.decodeSerializableElement(descriptor, 1, kotlinx.serialization.builtins.ListSerializer(String.serializer()), selectedTopicIds) }
                // The current stateVector is passed in as the previous value for the decoder.
                // Before any key arrives that value is null.
                2 -> { stateVector = dec.decodeNullableSerializableElement(descriptor, 2, kotlinx.serialization.builtins.ListSerializer(String.serializer()), stateVector) }
                3 -> { localDocument = dec.decodeNullableSerializableElement(descriptor, 3, tl.c0_2.a, localDocument) }
                4 -> { error = dec.decodeNullableSerializableElement(descriptor, 4, String.serializer(), error) }
                else -> throw kotlinx.serialization.SerializationException("Unknown element index $idx")
            }
        }
        dec.endStructure(descriptor)
        return SnowdanceChatbotBridge.ContextReply(
            sheetId = sheetId,
            selectedTopicIds = selectedTopicIds,
            stateVector = stateVector,
            localDocument = localDocument,
            error = error,
        )
    }

    override fun serialize(encoder: kotlinx.serialization.encoding.Encoder, value: SnowdanceChatbotBridge.ContextReply) {
        val enc = encoder.beginStructure(descriptor)
        if (enc.shouldEncodeElementDefault(descriptor, 0) || value.sheetId != null) {
            enc.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.sheetId)
        }
        // selectedTopicIds is skipped when it equals an empty list, whereas stateVector below is
        // skipped only when null. So stateVector = emptyList() is still written, while
        // selectedTopicIds = emptyList() is not, unless defaults are requested.
        if (enc.shouldEncodeElementDefault(descriptor, 1) || value.selectedTopicIds != emptyList<String>()) {
            enc.encodeSerializableElement(descriptor, 1, kotlinx.serialization.builtins.ListSerializer(String.serializer()), value.selectedTopicIds)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 2) || value.stateVector != null) {
            enc.encodeNullableSerializableElement(descriptor, 2, kotlinx.serialization.builtins.ListSerializer(String.serializer()), value.stateVector)
        }
        // A null localDocument is left out unless defaults are requested; a non-null one is handed
        // to tl.c0_2.a.
        if (enc.shouldEncodeElementDefault(descriptor, 3) || value.localDocument != null) {
            enc.encodeNullableSerializableElement(descriptor, 3, tl.c0_2.a, value.localDocument)
        }
        if (enc.shouldEncodeElementDefault(descriptor, 4) || value.error != null) {
            enc.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.error)
        }
        enc.endStructure(descriptor)
    }
}
