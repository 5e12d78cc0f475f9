/*
 * Converts SlideConfig to and from a structure with two required string elements, appearanceId at
 * index 0 and sizeId at index 1. The descriptor defines those indices and childSerializers lists
 * the serializers in the same order. deserialize and serialize read and write by index, so adding
 * or moving an element means updating all four places. Neither element is optional, so decoding
 * rejects a payload lacking either one, and encoding always writes both.
 */
package net.fenbevo.bagel.network.pitch

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object SlideConfigSerializer : GeneratedSerializer<SlideConfig> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("net.fenbevo.bagel.network.pitch.SlideConfig") {
            element<String>("appearanceId")
            element<String>("sizeId")
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            /* appearanceId: */ String.serializer(),
            /* sizeId: */ String.serializer(),
        )

    override fun deserialize(decoder: Decoder): SlideConfig {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var appearanceId: String? = null
        var sizeId: String? = null
        mainLoop@ while (true) {
            // Elements may arrive in any order, and each index fills its own variable. A repeated
            // element keeps the last value, and an index other than 0 or 1 throws
            // UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@mainLoop
                0 -> appearanceId = compositeDecoder.decodeStringElement(descriptor, 0)
                1 -> sizeId = compositeDecoder.decodeStringElement(descriptor, 1)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Both ids are required. If either is absent, a MissingFieldException is thrown after the
        // structure is closed, so the decoder has already read past the object.
        return SlideConfig(
            appearanceId = appearanceId ?: throw MissingFieldException("appearanceId", descriptor.serialName),
            sizeId = sizeId ?: throw MissingFieldException("sizeId", descriptor.serialName)
        )
    }

    /**
     * Writes appearanceId and then sizeId, matching the descriptor order; neither is checked for a
     * default, so both always appear in the output.
     */
    override fun serialize(encoder: Encoder, value: SlideConfig) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeStringElement(descriptor, 0, value.appearanceId)
        compositeEncoder.encodeStringElement(descriptor, 1, value.sizeId)
        compositeEncoder.endStructure(descriptor)
    }
}
