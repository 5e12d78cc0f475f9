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
 * Object that reads and writes a Sheet with a required id, a required title and an optional
 * hasRemoved flag that is false when absent.
 */
@OptIn(InternalSerializationApi::class)
object SheetSerializer : GeneratedSerializer<Sheet> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.model.Sheet", this, 3).apply {
            addElement("id", isOptional = false)
            addElement("title", isOptional = false)
            // Marking hasRemoved optional lets input leave it out. Deserialize then keeps d2's
            // false start value, and serialize may skip writing it.
            addElement("hasRemoved", isOptional = true)
        }

    /**
     * Array order follows the descriptor: id and title as strings at 0 and 1, and hasRemoved as a
     * Boolean at 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            Boolean.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): Sheet {
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit 1 marks id, bit 2 marks title and bit 4 marks hasRemoved.
        var seen1 = 0
        var d0: String? = null
        var d1: String? = null
        // This value becomes hasRemoved whenever the input does not contain the element.
        var d2 = false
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
        // "hasRemoved" is optional, only id and title are required
        if ((seen1 and 0b0000_0011) != 0b0000_0011) {
            // Masking with 0b011 drops bit 4. So seen1 of 0b011 or 0b111 passes, while 0b101
            // (title missing) gives 0b001 and throws. The expected mask passed here names only id
            // and title as required.
            throwMissingFieldException(seen1, 0b0000_0011, descriptor)
        }
        return Sheet(
            id = d0!!,
            title = d1!!,
            hasRemoved = d2
        )
    }

    /**
     * Writes id and title every time. hasRemoved is written only under the condition checked
     * below.
     */
    override fun serialize(encoder: Encoder, value: Sheet) {
        val comp: CompositeEncoder = encoder.beginStructure(descriptor)
        val output = value
        val v0 = output.id
        val v2 = output.hasRemoved
        comp.encodeStringElement(descriptor, 0, v0)
        comp.encodeStringElement(descriptor, 1, output.title)
        // hasRemoved is written when it is true, or when the encoder asks for default values to be
        // written. Under Json without encodeDefaults, a Sheet whose flag is false therefore yields
        // only id and title. Decoding that output gives false again through d2's start value.
        if (comp.shouldEncodeElementDefault(descriptor, 2) || v2) {
            comp.encodeBooleanElement(descriptor, 2, v2)
        }
        comp.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
