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
 * Object that reads and writes a SheetState as four required elements: a string id, a float scale,
 * and integer x and y.
 */
@OptIn(InternalSerializationApi::class)
object SheetStateSerializer : GeneratedSerializer<SheetState> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "net.fenbevo.bagel.ui.editor.model.SheetState",
            this,
            4
        ).apply {
            // Indexes 0 to 3 come from this order. The encode and decode calls below use the same
            // numbers and the matching primitive types.
            addElement("id", isOptional = false)
            addElement("scale", isOptional = false)
            addElement("x", isOptional = false)
            addElement("y", isOptional = false)
        }

    /**
     * Order follows the descriptor: String at 0, Float at 1, and Int at 2 and 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            Float.serializer(),
            Int.serializer(),
            Int.serializer()
        )
    }

    override fun deserialize(decoder: Decoder): SheetState {
        val dec: CompositeDecoder = decoder.beginStructure(descriptor)
        // One bit per element: 1 for id, 2 for scale, 4 for x and 8 for y.
        var seen1 = 0
        var d0: String? = null
        // These zero start values never reach a result, because the check below throws unless all
        // four elements were read.
        var d1 = 0.0f
        var d2 = 0
        var d3 = 0
        while (true) {
            when (val index = dec.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    seen1 = seen1 or 1
                    d0 = dec.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    seen1 = seen1 or 2
                    // scale is read as a Float element. The decoder is responsible for rejecting
                    // input that cannot be read as a float.
                    d1 = dec.decodeFloatElement(descriptor, 1)
                }
                2 -> {
                    seen1 = seen1 or 4
                    d2 = dec.decodeIntElement(descriptor, 2)
                }
                3 -> {
                    seen1 = seen1 or 8
                    d3 = dec.decodeIntElement(descriptor, 3)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // All four bits must be set. Input without y gives seen1 = 0b0111 = 7, not 15, so the call
        // throws and reports y as missing.
        if (seen1 != 0b0000_1111) {
            throwMissingFieldException(seen1, 0b0000_1111, descriptor)
        }
        // Only id needs !!, because scale, x and y are non-null primitives that always hold a
        // value.
        return SheetState(d0!!, d1, d2, d3)
    }

    /**
     * Writes all four elements on every call, in index order, so any decoded copy has each field
     * set from the input.
     */
    override fun serialize(encoder: Encoder, value: SheetState) {
        val comp: CompositeEncoder = encoder.beginStructure(descriptor)
        comp.encodeStringElement(descriptor, 0, value.id)
        comp.encodeFloatElement(descriptor, 1, value.scale)
        comp.encodeIntElement(descriptor, 2, value.x)
        comp.encodeIntElement(descriptor, 3, value.y)
        comp.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
