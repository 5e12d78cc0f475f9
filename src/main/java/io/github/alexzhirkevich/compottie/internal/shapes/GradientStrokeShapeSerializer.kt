/*
 * Converts GradientStrokeShape to and from a keyed structure with fifteen short-named elements.
 * The descriptor fixes each element's name and index. childSerializers, the index switch in
 * deserialize, the constructor argument order and the writes in serialize all rely on those same
 * indices, so adding or reordering an element means changing all four together. Decoding collects
 * values into locals plus a presence bitmask and passes both to the GradientStrokeShape
 * constructor. Encoding skips optional elements that still hold their default unless the format
 * asks for defaults.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.github.alexzhirkevich.compottie.internal.shapes

import animation.AnimatableFloat
import animation.AnimatableFloatSerializer
import animation.AnimatableVector
import animation.AnimatableVectorSerializer
import animation.defaultOpacity
import annotations.DescriptorInitializer
import gradient.GradientColors
import gradient.GradientType
import io.github.alexzhirkevich.compottie.internal.helpers.GradientColorsSerializer
import io.github.alexzhirkevich.compottie.internal.helpers.GradientTypeSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import shapes.GradientStrokeShape
import shapes.LineCap
import shapes.LineJoin

object GradientStrokeShapeSerializer : GeneratedSerializer<GradientStrokeShape> {
    /**
     * Elements marked isOptional = false (w, s, e, g) are the four that serialize writes
     * unconditionally; the other eleven are left out when they equal their default. The serial
     * name of the structure itself is gs.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("gs", this, 15).apply {
        addElement("mn", isOptional = true)
        addElement("nm", isOptional = true)
        addElement("hd", isOptional = true)
        addElement("lc", isOptional = true)
        addElement("lj", isOptional = true)
        addElement("ml", isOptional = true)
        addElement("o", isOptional = true)
        addElement("w", isOptional = false)
        addElement("d", isOptional = true)
        addElement("s", isOptional = false)
        addElement("e", isOptional = false)
        addElement("h", isOptional = true)
        addElement("a", isOptional = true)
        addElement("g", isOptional = false)
        addElement("t", isOptional = true)
        pushClassAnnotation(DescriptorInitializer(18))
    }

    /**
     * Entry i is the serializer for descriptor element i. Element 8 (d) takes its serializer from
     * GradientStrokeShape.childSerializers and casts it to KSerializer<Any> so that .nullable can
     * be applied. The nullable entries match the nullable String and AnimatableFloat locals in
     * deserialize.
     */
    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> = GradientStrokeShape.childSerializers.let { fieldTypes ->
        arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            BooleanSerializer,
            LineCapSerializer,
            LineJoinSerializer,
            FloatSerializer,
            AnimatableFloatSerializer,
            AnimatableFloatSerializer,
            (fieldTypes[8] as KSerializer<Any>).nullable,
            AnimatableVectorSerializer,
            AnimatableVectorSerializer,
            AnimatableFloatSerializer.nullable,
            AnimatableFloatSerializer.nullable,
            GradientColorsSerializer,
            GradientTypeSerializer,
        )
    }

    /**
     * Reads elements in whatever order the decoder yields them until DECODE_DONE. An element that
     * never appears keeps its null, false or 0f starting value, and its bit stays clear. On a
     * repeated key the earlier value is passed as previousValue, so the outcome depends on the
     * element serializer and the format. Any index outside 0..14 ends in UnknownFieldException.
     */
    @Suppress("ImplicitNullableNothingType", "UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): GradientStrokeShape = decoder.decodeStructure(descriptor) {
        val fieldTypes = GradientStrokeShape.childSerializers
        var index0: String? = null
        var index1: String? = null
        var index2 = false
        var index3: LineCap? = null
        var index4: LineJoin? = null
        var index5 = 0f
        var index6: AnimatableFloat? = null
        var index7: AnimatableFloat? = null
        var index8: List<Any>? = null
        var index9: AnimatableVector? = null
        var index10: AnimatableVector? = null
        var index11: AnimatableFloat? = null
        var index12: AnimatableFloat? = null
        var index13: GradientColors? = null
        var index14: GradientType? = null
        // One bit per element read; the constructor uses it to check required elements and fill defaults
        var seen0 = 0
        var done = false

        while (!done) {
            when (val i = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> done = true
                0 -> {
                    index0 = decodeNullableSerializableElement(descriptor, 0, StringSerializer, index0)
                    seen0 = seen0 or 1
                }
                1 -> {
                    index1 = decodeNullableSerializableElement(descriptor, 1, StringSerializer, index1)
                    seen0 = seen0 or 2
                }
                2 -> {
                    index2 = decodeBooleanElement(descriptor, 2)
                    seen0 = seen0 or 4
                }
                3 -> {
                    index3 = decodeSerializableElement(descriptor, 3, LineCapSerializer, index3)
                    seen0 = seen0 or 0x8
                }
                4 -> {
                    index4 = decodeSerializableElement(descriptor, 4, LineJoinSerializer, index4)
                    seen0 = seen0 or 0x10
                }
                5 -> {
                    index5 = decodeFloatElement(descriptor, 5)
                    seen0 = seen0 or 0x20
                }
                6 -> {
                    index6 = decodeSerializableElement(descriptor, 6, AnimatableFloatSerializer, index6)
                    seen0 = seen0 or 0x40
                }
                7 -> {
                    index7 = decodeSerializableElement(descriptor, 7, AnimatableFloatSerializer, index7)
                    seen0 = seen0 or 0x80
                }
                8 -> {
                    // Applies the same unchecked cast of the companion's element-8 serializer as
                    // childSerializers, typed as List<Any> so the result fits index8.
                    index8 = decodeNullableSerializableElement(descriptor, 8, fieldTypes[8] as KSerializer<List<Any>>, index8)
                    seen0 = seen0 or 0x100
                }
                9 -> {
                    index9 = decodeSerializableElement(descriptor, 9, AnimatableVectorSerializer, index9)
                    seen0 = seen0 or 0x200
                }
                10 -> {
                    index10 = decodeSerializableElement(descriptor, 10, AnimatableVectorSerializer, index10)
                    seen0 = seen0 or 0x400
                }
                11 -> {
                    index11 = decodeNullableSerializableElement(descriptor, 11, AnimatableFloatSerializer, index11)
                    seen0 = seen0 or 0x800
                }
                12 -> {
                    index12 = decodeNullableSerializableElement(descriptor, 12, AnimatableFloatSerializer, index12)
                    seen0 = seen0 or 0x1000
                }
                13 -> {
                    index13 = decodeSerializableElement(descriptor, 13, GradientColorsSerializer, index13)
                    seen0 = seen0 or 0x2000
                }
                14 -> {
                    index14 = decodeSerializableElement(descriptor, 14, GradientTypeSerializer, index14)
                    seen0 = seen0 or 0x4000
                }
                else -> throw UnknownFieldException(i)
            }
        }

        // Example: input holding only w, s, e and g sets bits 0x80, 0x200, 0x400 and 0x2000, so
        // seen0 reaches the constructor as 0x2680 (9856), with every other local still at its
        // starting value.
        GradientStrokeShape(
            seen0,
            index0,
            index1,
            index2,
            index3,
            index4,
            index5,
            index6,
            index7,
            index8,
            index9,
            index10,
            index11,
            index12,
            index13,
            index14,
        )
    }

    /**
     * shouldEncodeElementDefault lets the format force out elements that hold default values.
     * Otherwise each optional element is written only when it differs from the default spelled out
     * in its condition. Elements are written in index order.
     */
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: GradientStrokeShape) = encoder.encodeStructure(descriptor) {
        val fieldTypes = GradientStrokeShape.childSerializers
        if (shouldEncodeElementDefault(descriptor, 0) || value.matchName != null) encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.matchName)
        if (shouldEncodeElementDefault(descriptor, 1) || value.name != null) encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.name)
        // hidden is written only when it is true, unless defaults are forced.
        if (shouldEncodeElementDefault(descriptor, 2) || value.hidden != false) encodeBooleanElement(descriptor, 2, value.hidden)
        // LineCap(2) here and LineJoin(2) on the next line are compared by value, so a shape
        // holding exactly those omits lc and lj.
        if (shouldEncodeElementDefault(descriptor, 3) || value.lineCap != LineCap(2)) encodeSerializableElement(descriptor, 3, LineCapSerializer, value.lineCap)
        if (shouldEncodeElementDefault(descriptor, 4) || value.lineJoin != LineJoin(2)) encodeSerializableElement(descriptor, 4, LineJoinSerializer, value.lineJoin)
        // Float compareTo orders -0f below 0f and treats NaN as different from 0f, so a miter
        // limit of -0f or NaN is written; only a positive zero is skipped.
        if (shouldEncodeElementDefault(descriptor, 5) || value.miterLimit.compareTo(0f) != 0) encodeFloatElement(descriptor, 5, value.miterLimit)
        // Compared with equals against a freshly built defaultOpacity(), so an equal opacity is
        // dropped even when it is a different instance.
        if (shouldEncodeElementDefault(descriptor, 6) || value.opacity != AnimatableFloat.defaultOpacity()) encodeSerializableElement(descriptor, 6, AnimatableFloatSerializer, value.opacity)
        // Width, start, end and gradient colours are the required elements and are written for
        // every shape.
        encodeSerializableElement(descriptor, 7, AnimatableFloatSerializer, value.width)
        if (shouldEncodeElementDefault(descriptor, 8) || value.dashes != null) encodeNullableSerializableElement(descriptor, 8, fieldTypes[8] as KSerializer<List<Any>>, value.dashes)
        encodeSerializableElement(descriptor, 9, AnimatableVectorSerializer, value.start)
        encodeSerializableElement(descriptor, 10, AnimatableVectorSerializer, value.end)
        if (shouldEncodeElementDefault(descriptor, 11) || value.highlightLength != null) encodeNullableSerializableElement(descriptor, 11, AnimatableFloatSerializer, value.highlightLength)
        if (shouldEncodeElementDefault(descriptor, 12) || value.highlightAngle != null) encodeNullableSerializableElement(descriptor, 12, AnimatableFloatSerializer, value.highlightAngle)
        encodeSerializableElement(descriptor, 13, GradientColorsSerializer, value.gradientColors)
        // GradientType(1) is the value treated as the default for t; any other type is written.
        if (shouldEncodeElementDefault(descriptor, 14) || value.gradientType != GradientType(1)) encodeSerializableElement(descriptor, 14, GradientTypeSerializer, value.gradientType)
    }
}
