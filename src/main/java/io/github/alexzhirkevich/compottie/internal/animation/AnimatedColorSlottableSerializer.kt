/*
 * Reads and writes AnimatedColorSlottable values with kotlinx.serialization as three elements: a
 * required string "sid", an optional string "x" and an optional integer "ix". The descriptor, the
 * decoding loop, serialize and childSerializers all refer to the elements by indices 0, 1 and 2
 * and must stay aligned. Decoding tracks each element seen in a bit mask that reaches the
 * constructor together with the decoded values.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.AnimatedColorSlottable
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Singleton serializer whose descriptor is shared across all calls.
 */
@OptIn(InternalSerializationApi::class)
internal object AnimatedColorSlottableSerializer : GeneratedSerializer<AnimatedColorSlottable> {
    /**
     * Variables stay null until their element is read. For example, input with only "sid" yields
     * seenMask 1 and leaves value and propertyIndex null.
     */
    override fun deserialize(decoder: Decoder): AnimatedColorSlottable {
        val descriptor = descriptor
        decoder.beginStructure(descriptor).run {
            var sid: String? = null
            var propertyIndex: Int? = null
            var value: String? = null
            var done = false
            // Bit n is set once element n has been read
            var seenMask = 0
            // Stops on DECODE_DONE. Any other index outside 0 to 2 throws SerializationException.
            while (!done) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        // "sid" is read as a plain, non-nullable string rather than through a
                        // nullable serializer.
                        sid = decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 1
                    }

                    1 -> {
                        value = decodeNullableSerializableElement(descriptor, 1, String.serializer(), value)
                        seenMask = seenMask or 2
                    }

                    2 -> {
                        propertyIndex = decodeNullableSerializableElement(descriptor, 2, Int.serializer(), propertyIndex)
                        seenMask = seenMask or 4
                    }

                    else -> throw SerializationException("An unknown field for index $index")
                }
            }
            // Finishes the structure with the descriptor passed to beginStructure, before the
            // constructor runs.
            endStructure(descriptor)
            // Argument order is mask, index, sid, string, which differs from the element order.
            return AnimatedColorSlottable(seenMask, propertyIndex, sid, value)
        }
    }

    /**
     * "sid" is written every time from value.sid. "x" and "ix" are emitted when non-null, or when
     * shouldEncodeElementDefault says the format writes defaults.
     */
    override fun serialize(encoder: Encoder, value: AnimatedColorSlottable) {
        val descriptor = descriptor
        encoder.beginStructure(descriptor).run {
            encodeStringElement(descriptor, 0, value.sid)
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
     * Follows element order: a plain string for "sid", then nullable serializers for the optional
     * string and integer.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer().nullable, Int.serializer().nullable)
    }

    /**
     * The count of 3 must match the three addElement calls, whose order fixes each element's
     * index.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedColor.Slottable", this, 3)
        .apply {
            addElement(name = "sid", isOptional = false)
            addElement(name = "x", isOptional = true)
            addElement(name = "ix", isOptional = true)
        }
}
