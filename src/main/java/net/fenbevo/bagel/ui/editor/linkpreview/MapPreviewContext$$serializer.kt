/*
 * Converts MapPreviewContext to and from a kotlinx.serialization structure with two required
 * elements: a Long identityGeneration at index 0 and a String mapResolutionState at index 1.
 * deserialize accepts the elements in any order and marks each in a bit mask. It then fails with
 * MissingFieldException listing every absent one. serialize always writes both, in index order.
 */
package net.fenbevo.bagel.ui.editor.linkpreview

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object `MapPreviewContext$$serializer` : GeneratedSerializer<net.fenbevo.bagel.ui.editor.linkpreview.MapPreviewContext> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.linkpreview.MapPreviewContext", this, 2).apply {
            addElement("identityGeneration", false)
            addElement("mapResolutionState", false)
        }

    /**
     * The order follows the descriptor: a Long serializer for index 0 and a String serializer for
     * index 1.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Long.serializer(),
        String.serializer()
    )

    override fun deserialize(decoder: Decoder): net.fenbevo.bagel.ui.editor.linkpreview.MapPreviewContext {
        // A Long cannot be tested for null, so whether identityGeneration was present is known
        // only from bit 0 of the mask.
        var field1: kotlin.Long = 0
        var field2: kotlin.String? = null
        var bitMask0 = 0
        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        field1 = decodeLongElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    1 -> {
                        field2 = decodeStringElement(descriptor, index)
                        bitMask0 = bitMask0 or (1 shl index)
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
        }
        // Both bits set gives 3. For example, a structure holding only identityGeneration leaves
        // the mask at 1. Only the test against 2 below then fails, and the exception lists
        // mapResolutionState alone.
        if (bitMask0 != 3) {
            val missingFields = ArrayList<kotlin.String>()
            if ((bitMask0 and 1) == 0) missingFields.add("identityGeneration")
            if ((bitMask0 and 2) == 0) missingFields.add("mapResolutionState")
            throw MissingFieldException(missingFields, descriptor.serialName)
        }
        // field2 is non-null here, since bit 1 is set only after decodeStringElement assigns it.
        return net.fenbevo.bagel.ui.editor.linkpreview.MapPreviewContext(
            field1,
            field2!!,
        )
    }

    override fun serialize(encoder: Encoder, value: net.fenbevo.bagel.ui.editor.linkpreview.MapPreviewContext): Unit {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.identityGeneration)
            encodeStringElement(descriptor, 1, value.mapResolutionState)
        }
    }
}
