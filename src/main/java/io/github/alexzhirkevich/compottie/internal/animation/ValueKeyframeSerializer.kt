/*
 * Reads and writes a ValueKeyframe whose start and end values are lists of floats, as a structure
 * keyed "s", "e", "t", "h", "i" and "o". The six descriptor elements, the six childSerializers
 * entries and the index numbers in deserialize and serialize share one order. A key moved in one
 * place must move in all of them. Decoding fills locals as keys arrive and builds the keyframe
 * only after the structure ends and "t" has been seen. Encoding always writes "t" and skips the
 * other keys when they hold defaults, unless the encoder asks for defaults.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object ValueKeyframeSerializer : GeneratedSerializer<ValueKeyframe> {
    /**
     * Only "t" is added with false, making it the one key the descriptor marks as required. Every
     * other key may be missing from the input.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.ValueKeyframe", this, 6).apply {
            addElement("s", true)
            addElement("e", true)
            addElement("t", false)
            addElement("h", true)
            addElement("i", true)
            addElement("o", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ListSerializer(Float.serializer()).nullable,
        ListSerializer(Float.serializer()).nullable,
        Float.serializer(),
        Boolean.serializer(),
        BezierInterpolation.serializer().nullable,
        BezierInterpolation.serializer().nullable,
    )

    /**
     * Reading "s", "t" and "i" sets bits 0x1, 0x4 and 0x10, leaving 0x15. Any mask with the 0x4
     * bit set passes the check after the loop.
     */
    override fun deserialize(decoder: Decoder): ValueKeyframe {
        var bitMask0 = 0
        var start: List<Float>? = null
        var end: List<Float>? = null
        var inValue: BezierInterpolation? = null
        var outValue: BezierInterpolation? = null
        var time = 0.0f
        // hold stays false when "h" is absent. serialize leaves "h" out in exactly that case
        // unless defaults are requested, so a round trip keeps the value.
        var hold = false
        val inputComposite = decoder.beginStructure(descriptor)
        // One list serializer is built per call and reused for both "s" and "e".
        val listSerializer = ListSerializer(Float.serializer())
        var inputDone = false
        while (!inputDone) {
            // Keys may come in any order, and the loop runs until DECODE_DONE. Any other index
            // above 5 throws UnknownFieldException.
            when (val index = inputComposite.decodeElementIndex(descriptor)) {
                0 -> {
                    start = inputComposite.decodeNullableSerializableElement(descriptor, 0, listSerializer, start)
                    bitMask0 = bitMask0 or 0x1
                }

                1 -> {
                    end = inputComposite.decodeNullableSerializableElement(descriptor, 1, listSerializer, end)
                    bitMask0 = bitMask0 or 0x2
                }

                2 -> {
                    time = inputComposite.decodeFloatElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x4
                }

                3 -> {
                    hold = inputComposite.decodeSerializableElement(
                        descriptor = descriptor,
                        index = 3,
                        deserializer = Boolean.serializer(),
                        previousValue = hold
                    )
                    bitMask0 = bitMask0 or 0x8
                }

                4 -> {
                    inValue = inputComposite.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        BezierInterpolation.serializer(),
                        inValue
                    )
                    bitMask0 = bitMask0 or 0x10
                }

                5 -> {
                    outValue = inputComposite.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        BezierInterpolation.serializer(),
                        outValue
                    )
                    bitMask0 = bitMask0 or 0x20
                }

                CompositeDecoder.DECODE_DONE -> inputDone = true
                else -> throw UnknownFieldException(index)
            }
        }
        inputComposite.endStructure(descriptor)
        // "t" is the only required element
        if ((bitMask0 and 0x4) == 0) {
            throw MissingFieldException("t", descriptor.serialName)
        }
        // Optional keys that were absent keep their starting values here: null lists and
        // interpolations, and false for hold.
        return ValueKeyframe(
            inValue = inValue,
            outValue = outValue,
            start = start,
            end = end,
            time = time,
            hold = hold,
        )
    }
    override fun serialize(
        encoder: Encoder,
        value: ValueKeyframe,
    ) {
        val output = encoder.beginStructure(descriptor)
        val start = value.start
        val end = value.end
        val listSerializer = ListSerializer(Float.serializer())
        // When start is null and defaults are not requested, "s" is left out entirely. When
        // defaults are requested, a null start is written as an explicit null.
        if (output.shouldEncodeElementDefault(descriptor, 0) || start != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = listSerializer,
                value = start
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || end != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = listSerializer,
                value = end
            )
        }
        val time = value.time
        val inValue = value.inValue
        val outValue = value.outValue
        val hold = value.hold
        // time is written unconditionally because "t" has no default and decoding rejects input
        // without it.
        output.encodeFloatElement(descriptor, 2, time)
        // For example, hold false with defaults not requested writes nothing for "h", and
        // deserialize reads the missing key back as false.
        if (output.shouldEncodeElementDefault(descriptor, 3) || hold) {
            output.encodeSerializableElement(
                descriptor = descriptor,
                index = 3,
                serializer = Boolean.serializer(),
                value = hold
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || inValue != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 4,
                serializer = BezierInterpolation.serializer(),
                value = inValue
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || outValue != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 5,
                serializer = BezierInterpolation.serializer(),
                value = outValue
            )
        }
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
