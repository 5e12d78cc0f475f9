package io.github.alexzhirkevich.compottie.internal.shapes

import androidx.compose.ui.graphics.Paint
import animation.AnimatableColor
import animation.AnimatableColorSerializer
import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.default
import annotations.SerialClassAnnotation
import helpers.FillRule
import io.github.alexzhirkevich.compottie.internal.helpers.`FillRule$$serializer`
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
import shapes.FillShape

/**
 * Serial name "fl", eight elements. Indices 0..7 must stay aligned across the descriptor,
 * childSerializers, the decode branches and the seen0 bits; paint is bit 128.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object `FillShape$$serializer` : GeneratedSerializer<FillShape> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("fl", this, 8).apply {
        addElement("mn", true)
        addElement("nm", true)
        addElement("hd", true)
        addElement("d", true)
        addElement("o", true)
        // "c" is the only required element, and serialize writes the color unconditionally.
        addElement("c", false)
        addElement("r", true)
        addElement("paint", true)
        pushClassAnnotation(SerialClassAnnotation(16))
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The paint serializer comes from slot 7 of FillShape.childSerializers rather than being
        // named here, so that array must keep it at index 7.
        val s = FillShape.childSerializers
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer(),
            Int.serializer(),
            AnimatableFloatSerializer,
            AnimatableColorSerializer,
            `FillRule$$serializer`.nullable,
            s[7],
        )
    }

    override fun deserialize(decoder: Decoder): FillShape = decoder.decodeStructure(descriptor) {
        // Read again here so that decoding element 7 uses the same paint serializer that
        // childSerializers reports.
        val s = FillShape.childSerializers
        // one bit per element index that was present in the input
        var bitMask0 = 0
        var _mn: String? = null
        var _name: String? = null
        var _hasEffect: Boolean = false
        var _direction: Int = 0
        var _opacity: AnimatableFloat? = null
        var _color: AnimatableColor? = null
        var _fillRule: FillRule? = null
        // Unset locals keep these initial values, and the constructor tells absent from decoded
        // through seen0. For example, only "o" and "c" present gives 16 or 32 = 48.
        var _paint: Paint? = null
        while (true) {
            when (val idx = decodeElementIndex(`FillShape$$serializer`.descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // A repeated key decodes again with the earlier value handed over as the
                    // previous value; the bit is simply set again.
                    _mn = decodeNullableSerializableElement(
                        `FillShape$$serializer`.descriptor,
                        0,
                        String.serializer(),
                        _mn
                    )
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    _name = decodeNullableSerializableElement(
                        `FillShape$$serializer`.descriptor,
                        1,
                        String.serializer(),
                        _name
                    )
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    // "hd" is read into _hasEffect, which is passed on as hidden.
                    _hasEffect =
                        decodeBooleanElement(`FillShape$$serializer`.descriptor, idx)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    _direction = decodeIntElement(`FillShape$$serializer`.descriptor, idx)
                    bitMask0 = bitMask0 or 8
                }
                4 -> {
                    _opacity = decodeSerializableElement(
                        `FillShape$$serializer`.descriptor,
                        idx,
                        AnimatableFloatSerializer,
                        _opacity
                    )
                    bitMask0 = bitMask0 or 16
                }
                5 -> {
                    _color = decodeSerializableElement(
                        `FillShape$$serializer`.descriptor,
                        idx,
                        AnimatableColorSerializer,
                        _color
                    )
                    bitMask0 = bitMask0 or 32
                }
                6 -> {
                    // An explicit null for "r" yields null just as a missing key does, but sets
                    // bit 64, so seen0 distinguishes the two.
                    _fillRule = decodeNullableSerializableElement(
                        `FillShape$$serializer`.descriptor,
                        6,
                        `FillRule$$serializer`,
                        _fillRule
                    )
                    bitMask0 = bitMask0 or 64
                }
                7 -> {
                    // The cast to Paint? throws ClassCastException if s[7] produces any other
                    // type.
                    _paint = decodeSerializableElement(
                        `FillShape$$serializer`.descriptor,
                        7,
                        s[7],
                        _paint
                    ) as Paint?
                    bitMask0 = bitMask0 or 128
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        FillShape(
            seen0 = bitMask0,
            matchName = _mn,
            name = _name,
            hidden = _hasEffect,
            direction = _direction,
            opacity = _opacity,
            color = _color,
            fillRule = _fillRule,
            paint = _paint,
        )
    }

    /**
     * The suppression covers the cast of s[7] to KSerializer<Paint> further down.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(
        encoder: Encoder,
        value: FillShape,
    ) = encoder.encodeStructure(`FillShape$$serializer`.descriptor) {
        val s = FillShape.childSerializers
        if (shouldEncodeElementDefault(`FillShape$$serializer`.descriptor, 0)
            || value.matchName != null
        ) {
            encodeNullableSerializableElement(`FillShape$$serializer`.descriptor, 0, String.serializer(), value.matchName)
        }
        if (shouldEncodeElementDefault(`FillShape$$serializer`.descriptor, 1)
            || value.name != null
        ) {
            encodeNullableSerializableElement(`FillShape$$serializer`.descriptor, 1, String.serializer(), value.name)
        }
        if (shouldEncodeElementDefault(`FillShape$$serializer`.descriptor, 2)
            || value.hidden
        ) {
            encodeBooleanElement(`FillShape$$serializer`.descriptor, 2, value.hidden)
        }
        // A direction of 1 is left out unless defaults are requested.
        if (shouldEncodeElementDefault(`FillShape$$serializer`.descriptor, 3)
            || value.direction != 1
        ) {
            encodeIntElement(`FillShape$$serializer`.descriptor, 3, value.direction)
        }
        // Opacity equal to AnimatableFloat.default is left out unless defaults are requested.
        if (shouldEncodeElementDefault(`FillShape$$serializer`.descriptor, 4)
            || value.opacity != AnimatableFloat.default
        ) {
            encodeSerializableElement(
                `FillShape$$serializer`.descriptor,
                4,
                AnimatableFloatSerializer,
                value.opacity
            )
        }
        encodeSerializableElement(`FillShape$$serializer`.descriptor, 5, AnimatableColorSerializer, value.color)
        // A null fill rule is omitted; a non-null one is written through the nullable path.
        if (shouldEncodeElementDefault(`FillShape$$serializer`.descriptor, 6)
            || value.fillRule != null
        ) {
            encodeNullableSerializableElement(`FillShape$$serializer`.descriptor, 6, `FillRule$$serializer`, value.fillRule)
        }
        // the paint is written only when it differs from a fresh anti-aliased paint
        if (shouldEncodeElementDefault(`FillShape$$serializer`.descriptor, 7)
            || value.paint != Paint().also { it.isAntiAlias = true }
        ) {
            encodeSerializableElement(`FillShape$$serializer`.descriptor, 7, s[7] as KSerializer<Paint>, value.paint)
        }
    }
}
