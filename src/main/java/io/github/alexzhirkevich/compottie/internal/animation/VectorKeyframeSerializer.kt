/*
 * Encodes and decodes a VectorKeyframe that carries float-list start and end values, plus
 * float-list tangents under "ti" and "to", for eight keys in all. Element indices 0 to 7 follow
 * the addElement order. childSerializers, the when branches and the index arguments in serialize
 * repeat that order, so all four must change together. Decoding collects keys in any order and
 * constructs the keyframe after the structure closes, failing if "t" never appeared. Encoding
 * writes "t" every time, and each other key only when it is non-default or the encoder asks for
 * defaults.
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
public object VectorKeyframeSerializer : GeneratedSerializer<VectorKeyframe> {
    /**
     * The element count of 8 matches the eight addElement calls below. "ti" and "to" take indices
     * 6 and 7, after the six keys this keyframe shares with the other keyframe serializers.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.animation.VectorKeyframe", this, 8).apply {
            addElement("s", true)
            addElement("e", true)
            addElement("t", false)
            addElement("h", true)
            addElement("i", true)
            addElement("o", true)
            addElement("ti", true)
            addElement("to", true)
        }

    /**
     * Indices 6 and 7 use the same nullable float-list serializer as "s" and "e", so tangents are
     * read and written in the same shape as start and end values.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        ListSerializer(Float.serializer()).nullable,
        ListSerializer(Float.serializer()).nullable,
        Float.serializer(),
        Boolean.serializer(),
        BezierInterpolation.serializer().nullable,
        BezierInterpolation.serializer().nullable,
        ListSerializer(Float.serializer()).nullable,
        ListSerializer(Float.serializer()).nullable,
    )

    override fun deserialize(decoder: Decoder): VectorKeyframe {
        // The eight keys fill bits 0x1 through 0x80, so an input with every key present leaves
        // 0xFF. One with only "s", "ti" and "to" leaves 0xC1, which lacks 0x4 and fails the check
        // after the loop.
        var bitMask0 = 0
        var start: List<Float>? = null
        var end: List<Float>? = null
        var inValue: BezierInterpolation? = null
        var outValue: BezierInterpolation? = null
        var tangentIn: List<Float>? = null
        var tangentOut: List<Float>? = null
        var time = 0.0f
        var hold = false
        val inputComposite = decoder.beginStructure(descriptor)
        // This one instance serves all four list-valued keys: "s", "e", "ti" and "to".
        val listSerializer = ListSerializer(Float.serializer())
        var inputDone = false
        while (!inputDone) {
            // DECODE_DONE ends the loop, and any other index outside 0 to 7 raises
            // UnknownFieldException. A repeated key runs its branch again, and the newer result is
            // assigned.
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
                    hold = inputComposite.decodeSerializableElement(descriptor, 3, Boolean.serializer(), hold)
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

                6 -> {
                    tangentIn = inputComposite.decodeNullableSerializableElement(descriptor, 6, listSerializer, tangentIn)
                    bitMask0 = bitMask0 or 0x40
                }

                7 -> {
                    tangentOut = inputComposite.decodeNullableSerializableElement(descriptor, 7, listSerializer, tangentOut)
                    bitMask0 = bitMask0 or 0x80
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
        // Named arguments bind each local to its parameter regardless of order. Missing optional
        // keys arrive as null lists or interpolations, and hold as false.
        return VectorKeyframe(
            inValue = inValue,
            outValue = outValue,
            start = start,
            end = end,
            time = time,
            hold = hold,
            tangentIn = tangentIn,
            tangentOut = tangentOut,
        )
    }
    override fun serialize(
        encoder: Encoder,
        value: VectorKeyframe,
    ) {
        val output = encoder.beginStructure(descriptor)
        val start = value.start
        val end = value.end
        // Shared by the writes of "s", "e", "ti" and "to" below.
        val listSerializer = ListSerializer(Float.serializer())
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
        val tangentOut = value.tangentOut
        val tangentIn = value.tangentIn
        val inValue = value.inValue
        val outValue = value.outValue
        val hold = value.hold
        // "t" carries no default, so it is written without consulting shouldEncodeElementDefault.
        output.encodeFloatElement(descriptor, 2, time)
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
        // A keyframe with null tangents omits "ti" and "to" unless the encoder asks for defaults.
        // In that case each is written as an explicit null.
        if (output.shouldEncodeElementDefault(descriptor, 6) || tangentIn != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 6,
                serializer = listSerializer,
                value = tangentIn
            )
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || tangentOut != null) {
            output.encodeNullableSerializableElement(
                descriptor = descriptor,
                index = 7,
                serializer = listSerializer,
                value = tangentOut
            )
        }
        // Closes the structure begun at the top of serialize once all eight keys have been
        // considered.
        output.endStructure(descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
