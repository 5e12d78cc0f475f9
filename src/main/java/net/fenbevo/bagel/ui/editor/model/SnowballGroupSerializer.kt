// PluginGeneratedSerialDescriptor, UnknownFieldException and throwMissingFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Object that reads and writes a SnowballGroup with six optional elements: name, title, ids,
 * colors, limited and limitedItems. The limitedItems list is handled by SnowbirdItemSerializer,
 * one item at a time.
 */
@OptIn(InternalSerializationApi::class)
object SnowballGroupSerializer : GeneratedSerializer<SnowballGroup> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.model.SnowballGroup",
            this,
            6
        ).apply {
            // Because every element is optional, input may leave out any of them. Serialize skips
            // an element when it equals the start value that deserialize would use.
            addElement("name", isOptional = true)
            addElement("title", isOptional = true)
            addElement("ids", isOptional = true)
            addElement("colors", isOptional = true)
            addElement("limited", isOptional = true)
            addElement("limitedItems", isOptional = true)
        }

    /**
     * Array order must follow the six descriptor indexes: strings at 0 and 1, string lists at 2
     * and 3, a Boolean at 4 and a SnowbirdItem list at 5.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            ListSerializer(String.serializer()),
            ListSerializer(String.serializer()),
            Boolean.serializer(),
            ListSerializer(SnowbirdItemSerializer)
        )
    }

    override fun deserialize(decoder: Decoder): SnowballGroup {
        val dec = decoder.beginStructure(descriptor)
        // Each branch below sets one bit for its element, from 0b0000_0001 for name up to
        // 0b0010_0000 for limitedItems.
        var seen1 = 0
        // These start values stand in for any element the input leaves out. They are the same
        // values serialize compares against when it decides whether to skip an element.
        var d1: String = ""
        var d0: String = ""
        var d2: List<String> = emptyList()
        var d3: List<String> = emptyList()
        var d4 = false
        var d5: List<SnowbirdItem> = emptyList()

        // The label is needed because the break sits inside a when branch block, and it must leave
        // the while loop.
        loop@ while (true) {
            when (val index = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    break@loop
                }

                0 -> {
                    seen1 = seen1 or 0b0000_0001
                    d0 = dec.decodeStringElement(descriptor, 0)
                }

                1 -> {
                    seen1 = seen1 or 0b0000_0010
                    d1 = dec.decodeStringElement(descriptor, 1)
                }

                2 -> {
                    seen1 = seen1 or 0b0000_0100
                    // The whole string list for ids is decoded in one call. The result replaces
                    // the empty start value.
                    d2 = dec.decodeSerializableElement(
                        descriptor,
                        2,
                        ListSerializer(String.serializer()),
                        d2
                    )
                }

                3 -> {
                    seen1 = seen1 or 0b0000_1000
                    d3 = dec.decodeSerializableElement(
                        descriptor,
                        3,
                        ListSerializer(String.serializer()),
                        d3
                    )
                }

                4 -> {
                    seen1 = seen1 or 0b0001_0000
                    d4 = dec.decodeBooleanElement(descriptor, 4)
                }

                5 -> {
                    seen1 = seen1 or 0b0010_0000
                    // Each SnowbirdItem in the list must carry both id and resource, or
                    // SnowbirdItemSerializer throws while this list is being read.
                    d5 = dec.decodeSerializableElement(
                        descriptor,
                        5,
                        ListSerializer(SnowbirdItemSerializer),
                        d5
                    )
                }

                else -> {
                    // Any index outside 0 to 5 has no field to go into, so decoding stops with an
                    // exception.
                    throw UnknownFieldException(index)
                }
            }
        }

        dec.endStructure(descriptor)

        // Elements that were absent keep their start values. For example, an empty object decodes
        // to a group with empty name and title, empty lists and limited set to false.
        return SnowballGroup(d0, d1, d2, d3, d4, d5)
    }

    override fun serialize(encoder: Encoder, value: SnowballGroup) {
        val comp: CompositeEncoder = encoder.beginStructure(descriptor)

        // Each element is written only when the encoder asks for default values, or when the value
        // differs from deserialize's start value. For example, a group whose name is "a" and whose
        // other fields are all empty writes only the name. Decoding that output rebuilds the same
        // group.
        if (comp.shouldEncodeElementDefault(descriptor, 0) || value.name != "") {
            comp.encodeStringElement(descriptor, 0, value.name)
        }

        if (comp.shouldEncodeElementDefault(descriptor, 1) || value.title != "") {
            comp.encodeStringElement(descriptor, 1, value.title)
        }

        // The comparison uses list equality, so any empty string list counts as the default and is
        // skipped.
        if (comp.shouldEncodeElementDefault(descriptor, 2) || value.ids != emptyList<String>()) {
            comp.encodeSerializableElement(
                descriptor,
                2,
                ListSerializer(String.serializer()),
                value.ids
            )
        }

        if (comp.shouldEncodeElementDefault(descriptor, 3) || value.colors != emptyList<String>()) {
            comp.encodeSerializableElement(
                descriptor,
                3,
                ListSerializer(String.serializer()),
                value.colors
            )
        }

        // limited is written only when it is true, unless default values are requested.
        if (comp.shouldEncodeElementDefault(descriptor, 4) || value.limited != false) {
            comp.encodeBooleanElement(descriptor, 4, value.limited)
        }

        // limitedItems is skipped when it is an empty list, the same rule used for ids and colors.
        if (comp.shouldEncodeElementDefault(descriptor, 5) || value.limitedItems != emptyList<SnowbirdItem>()) {
            comp.encodeSerializableElement(
                descriptor,
                5,
                ListSerializer(SnowbirdItemSerializer),
                value.limitedItems
            )
        }

        comp.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
