package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableVector
import animation.AnimatableVectorSerializer
import animation.default
import annotations.SerialClassAnnotation
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import shapes.EllipseShape

/**
 * Reads and writes an EllipseShape under the serial name "el". Element indices 0..5 fix the
 * descriptor order, the childSerializers order, the decode branches and the seen0 bit positions,
 * so all four must change together.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object `EllipseShape$$serializer` : GeneratedSerializer<EllipseShape> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("el", this, 6).apply {
        addElement("mn", true)
        addElement("nm", true)
        addElement("hd", true)
        addElement("d", true)
        addElement("p", true)
        // "s" is the only element not marked optional, and serialize writes it without any default
        // check.
        addElement("s", false)
        pushClassAnnotation(SerialClassAnnotation(15))
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        Boolean.serializer(),
        Int.serializer(),
        AnimatableVectorSerializer,
        AnimatableVectorSerializer,
    )

    /**
     * Each element found sets bit (1 shl index) in bitMask0. For example, input carrying only "p"
     * and "s" gives 16 or 32 = 48. That value reaches the constructor as seen0 while the other
     * locals keep their initial values.
     */
    override fun deserialize(decoder: Decoder): EllipseShape = decoder.decodeStructure(descriptor) {
        // one bit per element index that was present in the input
        var bitMask0 = 0
        var _mn: String? = null
        var _name: String? = null
        var _hasEffect: Boolean = false
        var _direction: Int = 0
        var _position: AnimatableVector? = null
        var _size: AnimatableVector? = null
        while (true) {
            // Any index other than DECODE_DONE or 0..5 ends decoding with UnknownFieldException.
            when (val idx = decodeElementIndex(`EllipseShape$$serializer`.descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // A repeated key decodes again with the earlier value passed in as the
                    // previous value, and sets the same bit again.
                    _mn = decodeNullableSerializableElement(
                        `EllipseShape$$serializer`.descriptor,
                        0,
                        String.serializer(),
                        _mn
                    )
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    _name = decodeNullableSerializableElement(
                        `EllipseShape$$serializer`.descriptor,
                        1,
                        String.serializer(),
                        _name
                    )
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    // "hd" is read into _hasEffect, which is passed to the constructor as hidden.
                    _hasEffect =
                        decodeBooleanElement(`EllipseShape$$serializer`.descriptor, idx)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    _direction = decodeIntElement(`EllipseShape$$serializer`.descriptor, idx)
                    bitMask0 = bitMask0 or 8
                }
                4 -> {
                    _position = decodeSerializableElement(
                        `EllipseShape$$serializer`.descriptor,
                        idx,
                        AnimatableVectorSerializer,
                        _position
                    )
                    bitMask0 = bitMask0 or 16
                }
                5 -> {
                    _size = decodeSerializableElement(
                        `EllipseShape$$serializer`.descriptor,
                        idx,
                        AnimatableVectorSerializer,
                        _size
                    )
                    bitMask0 = bitMask0 or 32
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        EllipseShape(
            seen0 = bitMask0,
            matchName = _mn,
            name = _name,
            hidden = _hasEffect,
            direction = _direction,
            position = _position,
            size = _size,
        )
    }

    override fun serialize(
        encoder: Encoder,
        value: EllipseShape,
    ) = encoder.encodeStructure(`EllipseShape$$serializer`.descriptor) {
        // Optional elements are written only when the format asks for defaults or the value
        // differs from the one checked here: null, false, 1 or AnimatableVector.default.
        if (shouldEncodeElementDefault(`EllipseShape$$serializer`.descriptor, 0)
            || value.matchName != null
        ) {
            encodeNullableSerializableElement(`EllipseShape$$serializer`.descriptor, 0, String.serializer(), value.matchName)
        }
        if (shouldEncodeElementDefault(`EllipseShape$$serializer`.descriptor, 1)
            || value.name != null
        ) {
            encodeNullableSerializableElement(`EllipseShape$$serializer`.descriptor, 1, String.serializer(), value.name)
        }
        if (shouldEncodeElementDefault(`EllipseShape$$serializer`.descriptor, 2)
            || value.hidden
        ) {
            encodeBooleanElement(`EllipseShape$$serializer`.descriptor, 2, value.hidden)
        }
        // Only a direction other than 1 is written, unless defaults are requested.
        if (shouldEncodeElementDefault(`EllipseShape$$serializer`.descriptor, 3)
            || value.direction != 1
        ) {
            encodeIntElement(`EllipseShape$$serializer`.descriptor, 3, value.direction)
        }
        if (shouldEncodeElementDefault(`EllipseShape$$serializer`.descriptor, 4)
            || value.position != AnimatableVector.default
        ) {
            encodeSerializableElement(
                `EllipseShape$$serializer`.descriptor,
                4,
                AnimatableVectorSerializer,
                value.position
            )
        }
        // Size is required, so it is always written.
        encodeSerializableElement(`EllipseShape$$serializer`.descriptor, 5, AnimatableVectorSerializer, value.size)
    }
}
