/*
 * Reads and writes a TextDocument as a structure of fourteen optional elements keyed by short
 * names, from "f" for the font family to "ls" for the line spacing. Serialize leaves out each
 * property that still holds its default value unless the format asks for defaults. Deserialize
 * fills every element the input lacks with that same default, so a document round-trips even when
 * most keys are absent. Justify and caps are stored on TextDocument as raw bytes but pass through
 * the TextJustify and TextCaps serializers. The list-valued elements at indices 1, 2, 7 and 8
 * borrow their serializers from TextDocument.childSerializers.
 */
@file:Suppress("UNCHECKED_CAST", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package io.github.alexzhirkevich.compottie.internal.helpers.text

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.FloatSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import text.TextCaps
import text.TextDocument
import text.TextJustify

/**
 * Generated serializer for [TextDocument] class.
 */
public object `TextDocument$$serializer` : GeneratedSerializer<TextDocument> {
    /**
     * Element indices follow this order, from 0 for "f" through 13 for "ls". The same numbering
     * drives the encode branches, the decode branches, the bit mask and childSerializers, so
     * inserting or reordering one entry means updating all four.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("io.github.alexzhirkevich.compottie.internal.helpers.text.TextDocument", this, 14).apply {
            addElement("f", true)
            addElement("fc", true)
            addElement("sc", true)
            addElement("sw", true)
            addElement("of", true)
            addElement("s", true)
            addElement("lh", true)
            addElement("sz", true)
            addElement("ps", true)
            addElement("t", true)
            addElement("j", true)
            addElement("ca", true)
            addElement("tr", true)
            addElement("ls", true)
        }

    override fun serialize(encoder: Encoder, value: TextDocument) {
        val descriptor = this.descriptor
        val composite = encoder.beginStructure(descriptor)
        // Only indices 1, 2, 7 and 8 are read from this array, and each of them is a
        // list-of-floats serializer.
        val serializers = TextDocument.childSerializers

        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.fontFamily != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.fontFamily)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.fillColors != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, serializers[1] as KSerializer<List<Float>>, value.fillColors)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.strokeColors != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, serializers[2] as KSerializer<List<Float>>, value.strokeColors)
        }
        // Float.compareTo is used rather than ==, so a stroke width of -0f counts as different
        // from the 0f default and is written out.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.strokeWidth.compareTo(0f) != 0) {
            composite.encodeFloatElement(descriptor, 3, value.strokeWidth)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.strokeOverFill) {
            composite.encodeBooleanElement(descriptor, 4, value.strokeOverFill)
        }
        // The font size default is 10f, the same value deserialize falls back to when "s" is
        // absent.
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.fontSize.compareTo(10f) != 0) {
            composite.encodeFloatElement(descriptor, 5, value.fontSize)
        }
        // The line height is left out when it equals the font size, because that is what
        // deserialize derives for a missing "lh". For a fontSize of 14f, a lineHeight of 14f
        // writes nothing, while 16f is written.
        if (composite.shouldEncodeElementDefault(descriptor, 6) || value.lineHeight.compareTo(value.fontSize) != 0) {
            composite.encodeFloatElement(descriptor, 6, value.lineHeight)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 7) || value.boxSize != null) {
            composite.encodeNullableSerializableElement(descriptor, 7, serializers[7] as KSerializer<List<Float>>, value.boxSize)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 8) || value.boxPosition != null) {
            composite.encodeNullableSerializableElement(descriptor, 8, serializers[8] as KSerializer<List<Float>>, value.boxPosition)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 9) || value.text != null) {
            composite.encodeNullableSerializableElement(descriptor, 9, StringSerializer, value.text)
        }
        // Justify and caps are stored as bytes with 0 as the default; a nonzero byte is wrapped in
        // TextJustify or TextCaps only to reach their serializers.
        if (composite.shouldEncodeElementDefault(descriptor, 10) || value.justify != 0.toByte()) {
            composite.encodeSerializableElement(descriptor, 10, `TextJustify$$serializer`, TextJustify(value.justify))
        }
        if (composite.shouldEncodeElementDefault(descriptor, 11) || value.caps != 0.toByte()) {
            composite.encodeSerializableElement(descriptor, 11, `TextCaps$$serializer`, TextCaps(value.caps))
        }
        if (composite.shouldEncodeElementDefault(descriptor, 12) || value.tracking != null) {
            composite.encodeNullableSerializableElement(descriptor, 12, FloatSerializer, value.tracking)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 13) || value.lineSpacing != null) {
            composite.encodeNullableSerializableElement(descriptor, 13, FloatSerializer, value.lineSpacing)
        }

        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): TextDocument {
        val descriptor = this.descriptor
        val composite = decoder.beginStructure(descriptor)
        val serializers = TextDocument.childSerializers

        // These initial values are never returned as they stand. Each one is replaced below by its
        // default when its mask bit stays clear, so the 0f placeholder for fontSize becomes 10f.
        var fontFamily: String? = null
        var fillColors: List<Float>? = null
        var strokeColors: List<Float>? = null
        var strokeWidth: Float = 0f
        var strokeOverFill: Boolean = false
        var fontSize: Float = 0f
        var lineHeight: Float = 0f
        var boxSize: List<Float>? = null
        var boxPosition: List<Float>? = null
        var text: String? = null
        var justify: TextJustify? = null
        var caps: TextCaps? = null
        var tracking: Float? = null
        var lineSpacing: Float? = null

        // Bit i records that index i was read, from 0b1 for "f" up to 0b10000000000000, which is
        // 8192, for "ls".
        var bitMask = 0
        var shouldDecode = true
        while (shouldDecode) {
            // Elements may arrive in any order, and an index outside 0 to 13 throws
            // UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                0 -> { fontFamily = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, fontFamily); bitMask = bitMask or 0b1 }
                1 -> { fillColors = composite.decodeNullableSerializableElement(descriptor, index, serializers[1] as KSerializer<List<Float>>, fillColors); bitMask = bitMask or 0b10 }
                2 -> { strokeColors = composite.decodeNullableSerializableElement(descriptor, index, serializers[2] as KSerializer<List<Float>>, strokeColors); bitMask = bitMask or 0b100 }
                3 -> { strokeWidth = composite.decodeFloatElement(descriptor, index); bitMask = bitMask or 0b1000 }
                4 -> { strokeOverFill = composite.decodeBooleanElement(descriptor, index); bitMask = bitMask or 0b10000 }
                5 -> { fontSize = composite.decodeFloatElement(descriptor, index); bitMask = bitMask or 0b100000 }
                6 -> { lineHeight = composite.decodeFloatElement(descriptor, index); bitMask = bitMask or 0b1000000 }
                7 -> { boxSize = composite.decodeNullableSerializableElement(descriptor, index, serializers[7] as KSerializer<List<Float>>, boxSize); bitMask = bitMask or 0b10000000 }
                8 -> { boxPosition = composite.decodeNullableSerializableElement(descriptor, index, serializers[8] as KSerializer<List<Float>>, boxPosition); bitMask = bitMask or 0b100000000 }
                9 -> { text = composite.decodeNullableSerializableElement(descriptor, index, StringSerializer, text); bitMask = bitMask or 0b1000000000 }
                // Justify and caps are decoded as their wrapper types, which the final step
                // unwraps back to bytes.
                10 -> { justify = composite.decodeSerializableElement(descriptor, index, `TextJustify$$serializer`, justify); bitMask = bitMask or 0b10000000000 }
                11 -> { caps = composite.decodeSerializableElement(descriptor, index, `TextCaps$$serializer`, caps); bitMask = bitMask or 0b100000000000 }
                12 -> { tracking = composite.decodeNullableSerializableElement(descriptor, index, FloatSerializer, tracking); bitMask = bitMask or 0b1000000000000 }
                13 -> { lineSpacing = composite.decodeNullableSerializableElement(descriptor, index, FloatSerializer, lineSpacing); bitMask = bitMask or 0b10000000000000 }
                else -> throw UnknownFieldException(index)
            }
        }

        composite.endStructure(descriptor)

        // Elements missing from the input take their default values.
        return TextDocument().also {
            it.fontFamily = if (bitMask and 0b1 == 0) null else fontFamily
            it.fillColors = if (bitMask and 0b10 == 0) null else fillColors
            it.strokeColors = if (bitMask and 0b100 == 0) null else strokeColors
            it.strokeWidth = if (bitMask and 0b1000 == 0) 0f else strokeWidth
            it.strokeOverFill = if (bitMask and 0b10000 == 0) false else strokeOverFill
            // fontSize is assigned before lineHeight because the next line reads it.fontSize as
            // its fallback. Input with only "s": 14 gives a lineHeight of 14, and input with
            // neither key gives 10 for both.
            it.fontSize = if (bitMask and 0b100000 == 0) 10f else fontSize
            it.lineHeight = if (bitMask and 0b1000000 == 0) it.fontSize else lineHeight
            it.boxSize = if (bitMask and 0b10000000 == 0) null else boxSize
            it.boxPosition = if (bitMask and 0b100000000 == 0) null else boxPosition
            it.text = if (bitMask and 0b1000000000 == 0) null else text
            // The !! relies on the mask, because the justify bit is set only in the branch that
            // has just assigned it a decoded value; caps works the same way on the next line.
            it.justify = if (bitMask and 0b10000000000 == 0) 0 else justify!!.type
            it.caps = if (bitMask and 0b100000000000 == 0) 0 else caps!!.type
            it.tracking = if (bitMask and 0b1000000000000 == 0) null else tracking
            it.lineSpacing = if (bitMask and 0b10000000000000 == 0) null else lineSpacing
        }
    }

    /**
     * Entries follow the element indices. The nullable elements are wrapped with nullable, while
     * the four primitives and the justify and caps wrappers are not, matching the non-null encode
     * calls serialize makes for them.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = TextDocument.childSerializers
        return arrayOf(
            StringSerializer.nullable,
            (serializers[1] as KSerializer<List<Float>>).nullable,
            (serializers[2] as KSerializer<List<Float>>).nullable,
            FloatSerializer,
            BooleanSerializer,
            FloatSerializer,
            FloatSerializer,
            (serializers[7] as KSerializer<List<Float>>).nullable,
            (serializers[8] as KSerializer<List<Float>>).nullable,
            StringSerializer.nullable,
            `TextJustify$$serializer`,
            `TextCaps$$serializer`,
            FloatSerializer.nullable,
            FloatSerializer.nullable
        )
    }
}
