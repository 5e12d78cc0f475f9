/*
 * Reads and writes AnimatedGradientSlottable values with kotlinx.serialization as a required
 * string "sid", an optional integer "ix" at index 1 and an optional string "x" at index 2. The
 * descriptor, the decoding branches, serialize and childSerializers share these indices and must
 * stay in step. Decoding marks each element seen in a bit mask that is passed to the constructor
 * with the decoded values.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.AnimatedGradientSlottable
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
 * Singleton serializer, so one descriptor is reused across calls.
 */
@OptIn(InternalSerializationApi::class)
internal object AnimatedGradientSlottableSerializer : GeneratedSerializer<AnimatedGradientSlottable> {
    /**
     * Unread elements leave their variables null. Input holding "sid" and "ix" ends with seenMask
     * 1 or 2, which is 3.
     */
    override fun deserialize(decoder: Decoder): AnimatedGradientSlottable {
        val descriptor = descriptor
        decoder.beginStructure(descriptor).run {
            var sid: String? = null
            var propertyIndex: Int? = null
            var value: String? = null
            var done = false
            // Bit n is set once element n has been read
            var seenMask = 0
            // Loops until DECODE_DONE. Any index beyond 0 to 2 throws SerializationException.
            while (!done) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        // "sid" is decoded as a non-nullable string.
                        sid = decodeStringElement(descriptor, 0)
                        seenMask = seenMask or 1
                    }

                    1 -> {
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
            // Closes the structure with the descriptor used to open it.
            endStructure(descriptor)
            // The constructor receives mask, index, sid, then string.
            return AnimatedGradientSlottable(seenMask, propertyIndex, sid, value)
        }
    }

    /**
     * "sid" is always written. The integer and the string are written when non-null, or when
     * shouldEncodeElementDefault indicates the format encodes defaults.
     */
    override fun serialize(encoder: Encoder, value: AnimatedGradientSlottable) {
        val descriptor = descriptor
        encoder.beginStructure(descriptor).run {
            encodeStringElement(descriptor, 0, value.sid)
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
     * Ordered by element index: plain string, nullable integer, nullable string.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), Int.serializer().nullable, String.serializer().nullable)
    }

    /**
     * The count of 3 must equal the three addElement calls, whose order gives "ix" index 1 and "x"
     * index 2.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedGradient.Slottable", this, 3)
        .apply {
            addElement(name = "sid", isOptional = false)
            addElement(name = "ix", isOptional = true)
            addElement(name = "x", isOptional = true)
        }
}
