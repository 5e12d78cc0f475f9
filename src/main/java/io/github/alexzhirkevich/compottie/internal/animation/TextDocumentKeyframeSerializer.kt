/*
 * Converts a TextDocumentKeyframe to and from a six-element structure keyed "s", "e", "t", "h",
 * "i" and "o", for any kotlinx.serialization format. The descriptor sets each key's index and
 * whether it may be omitted. childSerializers lists one serializer per index in that same order,
 * and deserialize and serialize refer to elements only by those indices. Decoding gathers keys in
 * whatever order they arrive and builds the keyframe after the structure ends. Encoding always
 * writes "t" and leaves out the other keys when they hold their defaults.
 */
package io.github.alexzhirkevich.compottie.internal.animation

import io.github.alexzhirkevich.compottie.internal.helpers.text.TextDocument
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
public object TextDocumentKeyframeSerializer : GeneratedSerializer<TextDocumentKeyframe> {
    /**
     * Indices follow the order of the addElement calls, so "s" is 0 and "o" is 5. The when
     * branches in deserialize, the index arguments in serialize and the childSerializers entries
     * all depend on this order. The second argument says whether the key may be absent, and only
     * "t" passes false.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.TextDocumentKeyframe", this, 6).apply {
            addElement("s", true)
            addElement("e", true)
            addElement("t", false)
            // The keys here are the single letters "h", "i" and "o", matching the other keyframe
            // serializers.
            addElement("h", true)
            addElement("i", true)
            addElement("o", true)
        }

    /**
     * There is one entry per descriptor index, 0 to 5. The text documents and interpolations are
     * nullable, while time and the hold flag are not.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        TextDocument.serializer().nullable,
        TextDocument.serializer().nullable,
        Float.serializer(),
        Boolean.serializer(),
        BezierInterpolation.serializer().nullable,
        BezierInterpolation.serializer().nullable,
    )

    /**
     * Each local starts at the value the keyframe receives when its optional key is absent: null
     * for the documents and interpolations, and false for hold.
     */
    override fun deserialize(decoder: Decoder): TextDocumentKeyframe {
        // Reading element n sets bit 1 shl n. For example, "h" at index 3 sets 0x8, and reading
        // "s", "t" and "h" leaves 0xD. Only the "t" bit is checked.
        var bitMask0 = 0
        var start: TextDocument? = null
        var end: TextDocument? = null
        var time = 0.0f
        // Stays false when "h" is absent, which is the case serialize leaves out.
        var hold = false
        var inValue: BezierInterpolation? = null
        var outValue: BezierInterpolation? = null
        val inputComposite = decoder.beginStructure(descriptor)
        var inputDone = false
        while (!inputDone) {
            // decodeElementIndex yields the index of the next key present, so input order does not
            // matter. DECODE_DONE ends the loop, and any other index outside 0 to 5 throws
            // UnknownFieldException. A repeated key runs its branch again, and the newer result is
            // assigned.
            when (val index = inputComposite.decodeElementIndex(descriptor)) {
                0 -> {
                    start = inputComposite.decodeNullableSerializableElement(descriptor, 0, TextDocument.serializer(), start)
                    bitMask0 = bitMask0 or 0x1
                }

                1 -> {
                    end = inputComposite.decodeNullableSerializableElement(descriptor, 1, TextDocument.serializer(), end)
                    bitMask0 = bitMask0 or 0x2
                }

                2 -> {
                    time = inputComposite.decodeFloatElement(descriptor, 2)
                    bitMask0 = bitMask0 or 0x4
                }

                3 -> {
                    hold = inputComposite.decodeBooleanElement(descriptor, 3)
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
            // For example, input with only "s" and "h" leaves bitMask0 at 0x9. Since 0x9 and 0x4
            // is 0, decoding fails here, naming "t" and this keyframe's serial name.
            throw MissingFieldException("t", descriptor.serialName)
        }
        return TextDocumentKeyframe(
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
        value: TextDocumentKeyframe,
    ) {
        val output = encoder.beginStructure(descriptor)
        val start = value.start
        val end = value.end
        // A key is written when the encoder asks for defaults or when it holds a non-null value. A
        // null start therefore appears as an explicit null only in the first case.
        if (output.shouldEncodeElementDefault(descriptor, 0) || start != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 0,
                serializer = TextDocument.serializer(),
                value = start
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || end != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 1,
                serializer = TextDocument.serializer(),
                value = end
            )
        }
        val time = value.time
        val inValue = value.inValue
        val outValue = value.outValue
        val hold = value.hold
        // "t" has no default, so it is written every time. This matches the decoder's rule that it
        // must be present.
        output.encodeFloatElement(descriptor, 2, time)
        if (output.shouldEncodeElementDefault(descriptor, 3) || hold) {
            output.encodeBooleanElement(descriptor, 3, hold)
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
        // Closes the structure opened at the top of serialize, after the last key.
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
