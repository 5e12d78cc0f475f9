package io.github.alexzhirkevich.compottie.internal.shapes

import androidx.compose.ui.graphics.Paint
import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.AnimatableVector
import animation.AnimatableVectorSerializer
import animation.default
import annotations.SerialClassAnnotation
import helpers.FillRule
import helpers.GradientColors
import helpers.GradientType
import io.github.alexzhirkevich.compottie.internal.helpers.`FillRule$$serializer`
import io.github.alexzhirkevich.compottie.internal.helpers.`GradientColors$$serializer`
import io.github.alexzhirkevich.compottie.internal.helpers.`GradientType$$serializer`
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
import shapes.GradientFillShape

/**
 * Serial name "gf", ten elements. There is no "d" element, so opacity sits at index 3 and later
 * bits shift down compared with FillShape: fill rule is bit 256 and paint is bit 512 here.
 */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
internal object `GradientFillShape$$serializer` : GeneratedSerializer<GradientFillShape> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("gf", this, 10).apply {
        addElement("mn", true)
        addElement("nm", true)
        addElement("hd", true)
        addElement("o", true)
        // "s", "e", "t" and "g" are the required elements; serialize writes all four with no
        // default check.
        addElement("s", false)
        addElement("e", false)
        addElement("t", false)
        addElement("g", false)
        addElement("r", true)
        addElement("paint", true)
        pushClassAnnotation(SerialClassAnnotation(17))
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The paint serializer is taken from slot 9 of GradientFillShape.childSerializers, so that
        // array must keep it at index 9.
        val s = GradientFillShape.childSerializers
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer(),
            AnimatableFloatSerializer,
            AnimatableVectorSerializer,
            AnimatableVectorSerializer,
            `GradientType$$serializer`,
            `GradientColors$$serializer`,
            `FillRule$$serializer`.nullable,
            s[9],
        )
    }

    override fun deserialize(decoder: Decoder): GradientFillShape = decoder.decodeStructure(descriptor) {
        // Read again so that element 9 decodes with the same serializer that childSerializers
        // reports.
        val s = GradientFillShape.childSerializers
        // one bit per element index that was present in the input
        var bitMask0 = 0
        // Unset locals stay null or false, and seen0 lets the constructor tell absent fields from
        // decoded ones. For example, input with only "s", "e", "t" and "g" gives 16 + 32 + 64 +
        // 128 = 240.
        var _mn: String? = null
        var _name: String? = null
        var _hasEffect: Boolean = false
        var _opacity: AnimatableFloat? = null
        var _startPoint: AnimatableVector? = null
        var _endPoint: AnimatableVector? = null
        var _gradientType: GradientType? = null
        var _colors: GradientColors? = null
        var _fillRule: FillRule? = null
        var _paint: Paint? = null

        while (true) {
            // Any index other than DECODE_DONE or 0..9 ends decoding with UnknownFieldException.
            when (val idx = decodeElementIndex(
                `GradientFillShape$$serializer`.descriptor
            )) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // A repeated key decodes again with the earlier value passed as the previous
                    // value, and sets the same bit again.
                    _mn = decodeNullableSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        0,
                        String.serializer(),
                        _mn
                    )
                    bitMask0 = bitMask0 or 1
                }
                1 -> {
                    _name = decodeNullableSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        1,
                        String.serializer(),
                        _name
                    )
                    bitMask0 = bitMask0 or 2
                }
                2 -> {
                    // "hd" is read into _hasEffect, which reaches the constructor as hidden.
                    _hasEffect =
                        decodeBooleanElement(`GradientFillShape$$serializer`.descriptor, idx)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    _opacity = decodeSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        idx,
                        AnimatableFloatSerializer,
                        _opacity
                    )
                    bitMask0 = bitMask0 or 8
                }
                4 -> {
                    _startPoint = decodeSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        idx,
                        AnimatableVectorSerializer,
                        _startPoint
                    )
                    bitMask0 = bitMask0 or 16
                }
                5 -> {
                    _endPoint = decodeSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        idx,
                        AnimatableVectorSerializer,
                        _endPoint
                    )
                    bitMask0 = bitMask0 or 32
                }
                6 -> {
                    _gradientType = decodeSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        idx,
                        `GradientType$$serializer`,
                        _gradientType
                    )
                    bitMask0 = bitMask0 or 64
                }
                7 -> {
                    _colors = decodeSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        idx,
                        `GradientColors$$serializer`,
                        _colors
                    )
                    bitMask0 = bitMask0 or 128
                }
                8 -> {
                    // An explicit null for "r" yields null like a missing key, but sets bit 256,
                    // so seen0 tells the two apart.
                    _fillRule = decodeNullableSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        8,
                        `FillRule$$serializer`,
                        _fillRule
                    )
                    bitMask0 = bitMask0 or 256
                }
                9 -> {
                    // The cast to Paint? throws ClassCastException if s[9] yields any other type.
                    _paint = decodeSerializableElement(
                        `GradientFillShape$$serializer`.descriptor,
                        9,
                        s[9],
                        _paint
                    ) as Paint?
                    bitMask0 = bitMask0 or 512
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        GradientFillShape(
            seen0 = bitMask0,
            matchName = _mn,
            name = _name,
            hidden = _hasEffect,
            opacity = _opacity,
            startPoint = _startPoint,
            endPoint = _endPoint,
            gradientType = _gradientType,
            colors = _colors,
            fillRule = _fillRule,
            paint = _paint,
        )
    }

    /**
     * The suppression covers the cast of s[9] to KSerializer<Paint> further down.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(
        encoder: Encoder,
        value: GradientFillShape,
    ) = encoder.encodeStructure(`GradientFillShape$$serializer`.descriptor) {
        // Serialize reads the same array so that the paint is written with the serializer used for
        // reading.
        val s = GradientFillShape.childSerializers
        if (shouldEncodeElementDefault(`GradientFillShape$$serializer`.descriptor, 0)
            || value.matchName != null
        ) {
            encodeNullableSerializableElement(
                `GradientFillShape$$serializer`.descriptor,
                0,
                String.serializer(),
                value.matchName
            )
        }
        if (shouldEncodeElementDefault(`GradientFillShape$$serializer`.descriptor, 1)
            || value.name != null
        ) {
            encodeNullableSerializableElement(
                `GradientFillShape$$serializer`.descriptor,
                1,
                String.serializer(),
                value.name
            )
        }
        if (shouldEncodeElementDefault(`GradientFillShape$$serializer`.descriptor, 2)
            || value.hidden
        ) {
            encodeBooleanElement(`GradientFillShape$$serializer`.descriptor, 2, value.hidden)
        }

        // Opacity equal to AnimatableFloat.default is omitted unless defaults are requested.
        if (shouldEncodeElementDefault(`GradientFillShape$$serializer`.descriptor, 3)
            || value.opacity != AnimatableFloat.default
        ) {
            encodeSerializableElement(
                `GradientFillShape$$serializer`.descriptor,
                3,
                AnimatableFloatSerializer,
                value.opacity
            )
        }
        // Start point, end point, gradient type and colors are required, so they are written in
        // index order with no default check.
        encodeSerializableElement(
            `GradientFillShape$$serializer`.descriptor,
            4,
            AnimatableVectorSerializer,
            value.startPoint
        )
        encodeSerializableElement(
            `GradientFillShape$$serializer`.descriptor,
            5,
            AnimatableVectorSerializer,
            value.endPoint
        )
        encodeSerializableElement(
            `GradientFillShape$$serializer`.descriptor,
            6,
            `GradientType$$serializer`,
            value.gradientType
        )
        encodeSerializableElement(
            `GradientFillShape$$serializer`.descriptor,
            7,
            `GradientColors$$serializer`,
            value.colors
        )
        // A null fill rule is omitted unless defaults are requested.
        if (shouldEncodeElementDefault(`GradientFillShape$$serializer`.descriptor, 8)
            || value.fillRule != null
        ) {
            encodeNullableSerializableElement(
                `GradientFillShape$$serializer`.descriptor,
                8,
                `FillRule$$serializer`,
                value.fillRule
            )
        }
        // the paint is written only when it differs from a fresh anti-aliased paint
        if (shouldEncodeElementDefault(`GradientFillShape$$serializer`.descriptor, 9)
            || value.paint != Paint().also { it.isAntiAlias = true }
        ) {
            encodeSerializableElement(`GradientFillShape$$serializer`.descriptor, 9, s[9] as KSerializer<Paint>, value.paint)
        }
    }
}
