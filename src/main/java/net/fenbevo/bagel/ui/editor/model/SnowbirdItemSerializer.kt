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
 * Object that reads and writes a SnowbirdItem as two required strings, id and resource.
 * SnowbirdGroupSerializer and SnowballGroupSerializer use it for the entries of their item lists.
 */
@OptIn(InternalSerializationApi::class)
object SnowbirdItemSerializer : GeneratedSerializer<SnowbirdItem> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.model.SnowbirdItem",
            this,
            2
        ).apply {
            // Index 0 is id and index 1 is resource, and the encode and decode calls below use the
            // same numbers. Swapping these lines without updating those calls would exchange the
            // two strings.
            addElement("id", isOptional = false)
            addElement("resource", isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): SnowbirdItem {
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit 1 marks id as read and bit 2 marks resource.
        var seen1 = 0
        var d0: String? = null
        var d1: String? = null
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
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // A missing string throws: input with only id gives seen1 = 0b01. An empty string still
        // counts as present. This check also guarantees that the !! on d0 and d1 below cannot
        // fail.
        if (seen1 != 0b0000_0011) {
            throwMissingFieldException(seen1, 0b0000_0011, descriptor)
        }
        return SnowbirdItem(d0!!, d1!!)
    }

    /**
     * Both strings are written on every call, so any encoded item decodes back through this object
     * without a missing-field error.
     */
    override fun serialize(encoder: Encoder, value: SnowbirdItem) {
        val comp: CompositeEncoder = encoder.beginStructure(descriptor)
        comp.encodeStringElement(descriptor, 0, value.id)
        comp.encodeStringElement(descriptor, 1, value.resource)
        comp.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
