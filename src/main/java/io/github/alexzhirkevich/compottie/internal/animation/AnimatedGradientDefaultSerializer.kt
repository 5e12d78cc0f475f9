/*
 * Reads and writes AnimatedGradientDefault values with kotlinx.serialization as a required
 * keyframe list "k", an optional integer "ix" at index 1 and an optional string "x" at index 2.
 * Every method addresses elements by these indices, so the descriptor, the decode branches,
 * serialize and childSerializers must be edited together. While decoding, a bit mask records which
 * elements appeared, and the constructor receives that mask along with the values.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.AnimatedGradientDefault
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Singleton serializer, so the descriptor is created once.
 */
@OptIn(InternalSerializationApi::class)
internal object AnimatedGradientDefaultSerializer : GeneratedSerializer<AnimatedGradientDefault> {
    /**
     * Each variable keeps null unless its element arrives. Input with "k" and "x" gives seenMask 1
     * or 4, which is 5, and a null propertyIndex.
     */
    override fun deserialize(decoder: Decoder): AnimatedGradientDefault {
        val descriptor = descriptor
        decoder.beginStructure(descriptor).run {
            var holder: List<GradientKeyframe>? = null
            var propertyIndex: Int? = null
            var value: String? = null
            var done = false
            // Bit n is set once element n has been read
            var seenMask = 0
            // Ends on DECODE_DONE. Any unrecognized index throws SerializationException.
            while (!done) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        holder = decodeSerializableElement(descriptor, 0, ListSerializer(GradientKeyframe.serializer()), holder)
                        seenMask = seenMask or 1
                    }

                    1 -> {
                        // Element 1 is the integer in this structure, so this branch pairs index 1
                        // with Int.serializer().
                        propertyIndex = decodeNullableSerializableElement(descriptor, 1, Int.serializer(), propertyIndex)
                        seenMask = seenMask or 2
                    }

                    2 -> {
                        value = decodeNullableSerializableElement(descriptor, 2, String.serializer(), value)
                        seenMask = seenMask or 4
                    }

                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
            // Finishes the structure begun above with the matching descriptor.
            endStructure(descriptor)
            // Argument order is mask, index, string, list.
            return AnimatedGradientDefault(seenMask, propertyIndex, value, holder)
        }
    }

    /**
     * "k" is written every time. "ix" and "x" are skipped when null unless
     * shouldEncodeElementDefault asks for defaults, in which case null is written explicitly.
     */
    override fun serialize(encoder: Encoder, value: AnimatedGradientDefault) {
        val descriptor = descriptor
        encoder.beginStructure(descriptor).run {
            encodeSerializableElement(descriptor, 0, ListSerializer(GradientKeyframe.serializer()), value.holder)
            if (shouldEncodeElementDefault(descriptor, 1) || value.index != null) {
                encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.index)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.value != null) {
                encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.value)
            }
            endStructure(descriptor)
        }
    }

    /**
     * Entries are listed by element index: list, nullable integer, nullable string.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(ListSerializer(GradientKeyframe.serializer()), Int.serializer().nullable, String.serializer().nullable)
    }

    /**
     * The count of 3 has to agree with the three addElement calls, whose order assigns the
     * indices.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedGradient.Default", this, 3)
        .apply {
            addElement(name = "k", isOptional = false)
            addElement(name = "ix", isOptional = true)
            addElement(name = "x", isOptional = true)
        }
}
