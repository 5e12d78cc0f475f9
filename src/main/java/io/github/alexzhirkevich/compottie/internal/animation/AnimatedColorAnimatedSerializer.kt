/*
 * Reads and writes AnimatedColorAnimated values with kotlinx.serialization as a structure of three
 * elements: a required keyframe list "k", an optional string "x" and an optional integer "ix". The
 * descriptor fixes these at indices 0, 1 and 2, and deserialize, serialize and childSerializers
 * all address elements by those indices, so the four must change together. Decoding accepts
 * elements in whatever order the format delivers them and passes a mask of the elements it saw to
 * the constructor along with their values.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import bf.AnimatedColorAnimated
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
 * Singleton serializer, so one descriptor instance is shared by every decode and encode call.
 */
@OptIn(InternalSerializationApi::class)
internal object AnimatedColorAnimatedSerializer : GeneratedSerializer<AnimatedColorAnimated> {
    /**
     * Each variable starts as null and changes only when its element is read, so an element absent
     * from the input reaches the constructor as null. For example, input holding only "k" and "ix"
     * leaves value null and ends with seenMask equal to 1 or 4, which is 5.
     */
    override fun deserialize(decoder: Decoder): AnimatedColorAnimated {
        val descriptor = descriptor
        decoder.beginStructure(descriptor).run {
            var holder: List<AnimatedColorKeyframe>? = null
            var propertyIndex: Int? = null
            var value: String? = null
            var done = false
            // Bit n is set once element n has been read
            var seenMask = 0
            // Any index other than DECODE_DONE or 0 to 2 throws SerializationException and aborts
            // decoding.
            while (!done) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> done = true
                    0 -> {
                        holder = decodeSerializableElement(descriptor, 0, ListSerializer(AnimatedColorKeyframe.serializer()), holder)
                        // If "k" appears twice, OR-ing the same bit again leaves the mask
                        // unchanged.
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
            // Called after the loop with the same descriptor given to beginStructure, so the
            // decoder closes the structure before its caller reads on.
            endStructure(descriptor)
            // Constructor arguments run mask, index, string, list, which is not the element order.
            return AnimatedColorAnimated(seenMask, propertyIndex, value, holder)
        }
    }

    /**
     * Element 0 is written every time. Elements 1 and 2 are written when they are non-null or when
     * the format asks for defaults through shouldEncodeElementDefault, so with both null and
     * defaults off only "k" is emitted.
     */
    override fun serialize(encoder: Encoder, value: AnimatedColorAnimated) {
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
     * Entries follow element indices 0 to 2, and the two optional elements get nullable
     * serializers because they may hold null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(ListSerializer(AnimatedColorKeyframe.serializer()), String.serializer().nullable, Int.serializer().nullable)
    }

    /**
     * The count of 3 must equal the number of addElement calls below, whose order sets each name's
     * index.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.AnimatedColor.Animated", this, 3)
        .apply {
            addElement(name = "k", isOptional = false)
            addElement(name = "x", isOptional = true)
            addElement(name = "ix", isOptional = true)
        }
}
