/*
 * Reads and writes AnimatedGradientAnimated values with kotlinx.serialization as a required
 * keyframe list "k", an optional integer "ix" and an optional string "x". Here "ix" holds index 1
 * and "x" holds index 2, and the descriptor, the decoding branches, serialize and childSerializers
 * all rely on that order. Decoding notes each element it sees in a bit mask and passes the mask,
 * with the values, to the constructor.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.AnimatedGradientAnimated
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
 * Singleton serializer, so one descriptor serves every call.
 */
@OptIn(InternalSerializationApi::class)
internal object AnimatedGradientAnimatedSerializer : GeneratedSerializer<AnimatedGradientAnimated> {
    /**
     * Absent elements leave their variables null. Input with "k" and "ix" ends with seenMask equal
     * to 1 or 2, which is 3, because "ix" is element 1 in this structure.
     */
    override fun deserialize(decoder: Decoder): AnimatedGradientAnimated {
        val descriptor = descriptor
        decoder.beginStructure(descriptor).run {
            var holder: List<GradientKeyframe>? = null
            var propertyIndex: Int? = null
            var value: String? = null
            var done = false
            // Bit n is set once element n has been read
            var seenMask = 0
            // Only DECODE_DONE ends the loop. Any index other than 0 to 2 throws
            // SerializationException.
            while (!done) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        holder = decodeSerializableElement(descriptor, 0, ListSerializer(GradientKeyframe.serializer()), holder)
                        seenMask = seenMask or 1
                    }

                    1 -> {
                        // Index 1 decodes the integer here, so swapping this branch with the next
                        // one would read "ix" with the string serializer.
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
            // Closes the structure with the same descriptor, leaving the decoder ready for its
            // caller.
            endStructure(descriptor)
            // The mask comes first, then index, string and list.
            return AnimatedGradientAnimated(seenMask, propertyIndex, value, holder)
        }
    }

    /**
     * The keyframe list is always written. The integer and the string are each written when
     * non-null, or when shouldEncodeElementDefault reports that the format encodes defaults.
     */
    override fun serialize(encoder: Encoder, value: AnimatedGradientAnimated) {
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
     * Matches element order: list, nullable integer, nullable string.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(ListSerializer(GradientKeyframe.serializer()), Int.serializer().nullable, String.serializer().nullable)
    }

    /**
     * The element count of 3 must equal the addElement calls below, whose order makes "ix" index 1
     * and "x" index 2.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedGradient.Animated", this, 3)
        .apply {
            addElement(name = "k", isOptional = false)
            addElement(name = "ix", isOptional = true)
            addElement(name = "x", isOptional = true)
        }
}
