// PluginGeneratedSerialDescriptor, UnknownFieldException and throwMissingFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Object that reads and writes a SearchSheet as two required elements. The sheet is handled by
 * SheetSerializer and the nodes list by SearchSheetNodeSerializer, one entry at a time.
 */
@OptIn(InternalSerializationApi::class)
object SearchSheetSerializer : GeneratedSerializer<SearchSheet> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.model.SearchSheet",
            this,
            2
        ).apply {
            addElement("sheet", isOptional = false)
            addElement("nodes", isOptional = false)
        }

    /**
     * Array order follows the descriptor indexes, sheet at 0 and nodes at 1, because the
     * descriptor reads its element descriptors from here.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            SheetSerializer,
            ListSerializer(SearchSheetNodeSerializer)
        )
    }

    override fun deserialize(decoder: Decoder): SearchSheet {
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit 1 marks the sheet as read and bit 2 marks the nodes list.
        var seen1 = 0
        var d0: Sheet? = null
        var d1: List<SearchSheetNode>? = null
        while (true) {
            when (val index = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    seen1 = seen1 or 1
                    // The value decoded so far is handed to the decoder as the previous value. If
                    // the input repeats the element, the newly returned value replaces d0.
                    d0 = dec.decodeSerializableElement(descriptor, 0, SheetSerializer, d0)
                }
                1 -> {
                    seen1 = seen1 or 2
                    // The whole list is decoded in one call. An empty list is still a present
                    // element and sets bit 2.
                    d1 = dec.decodeSerializableElement(
                        descriptor,
                        1,
                        ListSerializer(SearchSheetNodeSerializer),
                        d1
                    )
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // Both bits are required. Input holding only a sheet gives seen1 = 0b01, so the call
        // throws. This check also guarantees that the !! on d0 and d1 below cannot fail.
        if (seen1 != 0b0000_0011) {
            throwMissingFieldException(seen1, 0b0000_0011, descriptor)
        }
        return SearchSheet(d0!!, d1!!)
    }

    override fun serialize(encoder: Encoder, value: SearchSheet) {
        val comp: CompositeEncoder = encoder.beginStructure(descriptor)
        // The sheet is written first, then the nodes. Inside the nested sheet, SheetSerializer may
        // leave out its own hasRemoved element.
        comp.encodeSerializableElement(descriptor, 0, SheetSerializer, value.sheet)
        comp.encodeSerializableElement(
            descriptor,
            1,
            ListSerializer(SearchSheetNodeSerializer),
            value.nodes
        )
        // Closes the structure only after both elements have been written. An encoder may rely on
        // this call to finish the enclosing object.
        comp.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
