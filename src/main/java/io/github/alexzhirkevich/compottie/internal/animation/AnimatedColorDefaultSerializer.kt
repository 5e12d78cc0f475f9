/*
 * Reads and writes AnimatedColorDefault values with kotlinx.serialization as a structure of three
 * elements: a required keyframe list "k", an optional string "x" and an optional integer "ix".
 * Indices 0, 1 and 2 set by the descriptor are shared by deserialize, serialize and
 * childSerializers, so reordering one requires reordering all. Decoding gathers elements in any
 * order and records each one seen as a bit in a mask. It then passes that mask with the values to
 * the constructor.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.AnimatedColorDefault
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
 * Singleton serializer, so the descriptor below is built once and reused for every call.
 */
@OptIn(InternalSerializationApi::class)
internal object AnimatedColorDefaultSerializer : GeneratedSerializer<AnimatedColorDefault> {
    /**
     * Variables start as null and are set only when their element appears. Input with "k" and "x"
     * but no "ix" leaves propertyIndex null and seenMask at 1 or 2, which is 3.
     */
    override fun deserialize(decoder: Decoder): AnimatedColorDefault {
        val descriptor = descriptor
        decoder.beginStructure(descriptor).run {
            var holder: List<AnimatedColorKeyframe>? = null
            var propertyIndex: Int? = null
            var value: String? = null
            var done = false
            // Bit n is set once element n has been read
            var seenMask = 0
            // The loop ends only on DECODE_DONE. Any index outside 0 to 2 throws
            // SerializationException.
            while (!done) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        holder = decodeSerializableElement(descriptor, 0, ListSerializer(AnimatedColorKeyframe.serializer()), holder)
                        seenMask = seenMask or 1
                    }

                    1 -> {
                        value = decodeNullableSerializableElement(descriptor, 1, String.serializer(), value)
                        // A repeated "x" replaces the variable again, and the mask bit stays set
                        // because OR-ing it twice changes nothing.
                        seenMask = seenMask or 2
                    }

                    2 -> {
                        propertyIndex = decodeNullableSerializableElement(descriptor, 2, Int.serializer(), propertyIndex)
                        seenMask = seenMask or 4
                    }

                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
            // Closes the structure opened above, using the same descriptor, before the result is
            // built.
            endStructure(descriptor)
            // The mask goes first, followed by index, string and list, which differs from the
            // element order.
            return AnimatedColorDefault(seenMask, propertyIndex, value, holder)
        }
    }

    /**
     * "k" is always written. "x" and "ix" are skipped when null unless shouldEncodeElementDefault
     * reports that the format wants defaults, for example when both are null and defaults are off.
     */
    override fun serialize(encoder: Encoder, value: AnimatedColorDefault) {
        val descriptor = descriptor
        encoder.beginStructure(descriptor).run {
            encodeSerializableElement(descriptor, 0, ListSerializer(AnimatedColorKeyframe.serializer()), value.holder)
            if (shouldEncodeElementDefault(descriptor, 1) || value.value != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.value)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.index != null) {
                encodeNullableSerializableElement(descriptor, 2, Int.serializer(), value.index)
            }
            endStructure(descriptor)
        }
    }

    /**
     * Listed in element index order, with nullable serializers for the two elements that may be
     * null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(ListSerializer(AnimatedColorKeyframe.serializer()), String.serializer().nullable, Int.serializer().nullable)
    }

    /**
     * The element count of 3 has to match the three addElement calls, whose order assigns indices
     * 0, 1 and 2.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedColor.Default", this, 3)
        .apply {
            addElement(name = "k", isOptional = false)
            addElement(name = "x", isOptional = true)
            addElement(name = "ix", isOptional = true)
        }
}
