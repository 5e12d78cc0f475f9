/*
 * Converts a TemplateGroup to and from a structured object with three required elements: a source,
 * a title and a list of template items. The descriptor fixes the element order. childSerializers,
 * deserialize and serialize all use the same indices 0 to 2, so all four must change together.
 * Items go through TemplateItemSerializer wrapped in a list serializer, and the source goes
 * through TemplateGroupSource's own serializer.
 */
package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.json.JsonNames
import templates.TemplateGroup
import templates.TemplateGroupSource
import templates.TemplateItem

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object TemplateGroupSerializer : GeneratedSerializer<TemplateGroup> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.model.TemplateGroup") {
        element<TemplateGroupSource>("source")
        // The JsonNames entry lets Json accept either a title or a name key for index 1, while
        // encoding always writes the key as title.
        element<String>("title", listOf(JsonNames("title", "name")))
        element<List<TemplateItem>>("items")
    }

    /**
     * Entries must line up with the descriptor elements index by index, and the title at index 1
     * is a plain string serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        TemplateGroupSource.serializer(),
        String.serializer(),
        ListSerializer(TemplateItemSerializer),
    )

    /**
     * Reads elements in whatever order the decoder reports them and keeps each in a nullable
     * local, so an absent key can be told apart from a decoded value.
     */
    override fun deserialize(decoder: Decoder): TemplateGroup {
        var source: TemplateGroupSource? = null
        var title: String? = null
        var items: List<TemplateItem>? = null
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> source = decodeSerializableElement(descriptor, 0, TemplateGroupSource.serializer(), source)
                    1 -> title = decodeStringElement(descriptor, 1)
                    2 -> items = decodeSerializableElement(descriptor, 2, ListSerializer(TemplateItemSerializer), items)
                    // DECODE_DONE ends the loop, and any index other than 0 to 2 means the
                    // descriptor and this switch disagree, so decoding fails.
                    CompositeDecoder.DECODE_DONE -> break
                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
        }

        // Collects every absent field before throwing, so one error names all of them: input
        // holding only a source reports title and items together.
        val missingFields = mutableListOf<String>()
        if (source == null) missingFields.add("source")
        if (title == null) missingFields.add("title")
        if (items == null) missingFields.add("items")
        if (missingFields.isNotEmpty()) {
            throw MissingFieldException(missingFields, descriptor.serialName)
        }

        // The !! calls cannot fail here, because the check above has already thrown for any null.
        return TemplateGroup(
            source = source!!,
            title = title!!,
            items = items!!
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: TemplateGroup
    ) {
        encoder.encodeStructure(descriptor) {
            encodeSerializableElement(descriptor, 0, TemplateGroupSource.serializer(), value.source)
            encodeStringElement(descriptor, 1, value.title)
            encodeSerializableElement(descriptor, 2, ListSerializer(TemplateItemSerializer), value.items)
        }
    }
}
