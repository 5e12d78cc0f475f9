// PluginGeneratedSerialDescriptor, UnknownFieldException and throwMissingFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Object that reads and writes a SearchSheetNode as a structure of three required elements, id,
 * title and isNote, and builds a SearchSheetNode from them.
 */
@OptIn(InternalSerializationApi::class)
object SearchSheetNodeSerializer : GeneratedSerializer<SearchSheetNode> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.model.SearchSheet.Node",
            this,
            3
        ).apply {
            // The order of these addElement calls fixes the element indexes 0, 1 and 2 that
            // deserialize and serialize use. Reordering them without changing those numbers would
            // put values into the wrong fields.
            addElement("id", isOptional = false)
            addElement("title", isOptional = false)
            addElement("isNote", isOptional = false)
        }

    /**
     * Array order must follow the descriptor indexes. The descriptor was built with this object as
     * its serializer, and it takes each element's descriptor from this array by index.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            Boolean.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): SearchSheetNode {
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit mask of the elements read so far: 1 for id, 2 for title and 4 for isNote.
        var seen1 = 0
        var d0: String? = null
        var d1: String? = null
        var d2 = false
        // The decoder reports element indexes in whatever order the input holds them. The loop
        // stops only at DECODE_DONE.
        while (true) {
            when (val index = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    seen1 = seen1 or 1
                    d0 = dec.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    seen1 = seen1 or 2
                    d1 = dec.decodeStringElement(descriptor, 1)
                }
                2 -> {
                    seen1 = seen1 or 4
                    d2 = dec.decodeBooleanElement(descriptor, 2)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // All three bits must be set. For input with id and isNote but no title, seen1 is 0b101 =
        // 5, not 7, so the call throws and names the missing element. Passing this check also
        // guarantees that the !! on d0 and d1 below cannot fail.
        if (seen1 != 0b0000_0111) {
            throwMissingFieldException(seen1, 0b0000_0111, descriptor)
        }
        return SearchSheetNode(d0!!, d1!!, d2)
    }

    /**
     * Writes every element on each call, in index order, so any encoded node can be decoded back
     * by this object.
     */
    override fun serialize(encoder: Encoder, value: SearchSheetNode) {
        val comp: CompositeEncoder = encoder.beginStructure(descriptor)
        comp.encodeStringElement(descriptor, 0, value.id)
        comp.encodeStringElement(descriptor, 1, value.title)
        comp.encodeBooleanElement(descriptor, 2, value.isNote)
        comp.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
