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
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Object that reads and writes a SnowbirdGroup as a required name and a required list of items.
 * Each item is handled by SnowbirdItemSerializer.
 */
@OptIn(InternalSerializationApi::class)
object SnowbirdGroupSerializer : GeneratedSerializer<SnowbirdGroup> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.model.SnowbirdGroup",
            this,
            2
        ).apply {
            addElement("name", isOptional = false)
            addElement("items", isOptional = false)
        }

    /**
     * Array order follows the descriptor indexes: name at 0 and the item list at 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            ListSerializer(SnowbirdItemSerializer)
        )
    }

    override fun deserialize(decoder: Decoder): SnowbirdGroup {
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit 1 marks name as read and bit 2 marks items.
        var seen1 = 0
        var d0: String? = null
        var d1: List<SnowbirdItem>? = null
        while (true) {
            when (val index = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    seen1 = seen1 or 1
                    d0 = dec.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    seen1 = seen1 or 2
                    // The whole list is decoded in one call. An empty list is still a present
                    // element and sets bit 2, so it passes the check below.
                    d1 = dec.decodeSerializableElement(
                        descriptor,
                        1,
                        ListSerializer(SnowbirdItemSerializer),
                        d1
                    )
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // Both bits are required. Input holding only items gives seen1 = 0b10, so the call throws.
        // This check also guarantees that the !! on d0 and d1 below cannot fail.
        if (seen1 != 0b0000_0011) {
            throwMissingFieldException(seen1, 0b0000_0011, descriptor)
        }
        return SnowbirdGroup(d0!!, d1!!)
    }

    /**
     * Writes name and then the item list on every call. Each item writes both its id and its
     * resource through SnowbirdItemSerializer.
     */
    override fun serialize(encoder: Encoder, value: SnowbirdGroup) {
        val comp: CompositeEncoder = encoder.beginStructure(descriptor)
        comp.encodeStringElement(descriptor, 0, value.name)
        comp.encodeSerializableElement(
            descriptor,
            1,
            ListSerializer(SnowbirdItemSerializer),
            value.items
        )
        comp.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
