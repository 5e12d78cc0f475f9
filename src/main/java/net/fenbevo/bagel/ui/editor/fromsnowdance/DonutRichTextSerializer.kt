/*
 * Converts DonutRichText, a text string plus the same nine style properties as DonutRichStyle, to
 * and from a ten-element structure. text sits at index 0 and is not optional, which moves every
 * style element up by one. fontSize is at 1 and textLineWrap at 9, so these indices never line up
 * with DonutRichStyleSerializer's. Decoding walks indices until DECODE_DONE. Encoding always
 * writes text and leaves out null style properties unless the encoder requests defaults.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.serialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.serializer
import style.FontStyle
import style.FontWeight
import style.TextAlign
import style.TextDecoration
import style.TextTransform

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object DonutRichTextSerializer : GeneratedSerializer<DonutRichText> {
    override val descriptor = buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.DonutRichText") {
        // text is the one element not marked optional; the nine style elements may be absent.
        element("text", serialDescriptor<String>())
        element("fontSize", serializer<String?>().descriptor, isOptional = true)
        element("fontFamily", serializer<String?>().descriptor, isOptional = true)
        element("fontWeight", serializer<FontWeight?>().descriptor, isOptional = true)
        element("fontStyle", serializer<FontStyle?>().descriptor, isOptional = true)
        element("textTransform", serializer<TextTransform?>().descriptor, isOptional = true)
        element("textDecoration", serializer<TextDecoration?>().descriptor, isOptional = true)
        element("textColor", serializer<String?>().descriptor, isOptional = true)
        element("textAlign", serializer<TextAlign?>().descriptor, isOptional = true)
        element("textLineWrap", serializer<String?>().descriptor, isOptional = true)
    }

    /**
     * Holds one serializer per element in index order, with text first and non-null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        serializer<String>(), serializer<String?>(), serializer<String?>(), serializer<FontWeight?>(),
        serializer<FontStyle?>(), serializer<TextTransform?>(), serializer<TextDecoration?>(), serializer<String?>(),
        serializer<TextAlign?>(), serializer<String?>()
    )

    /**
     * No missing-field check follows the loop, so input lacking text still builds a DonutRichText
     * with text at its initial value, and absent style properties stay null.
     */
    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        var text = ""
        var fontSize: String? = null
        var fontFamily: String? = null
        var fontWeight: FontWeight? = null
        var fontStyle: FontStyle? = null
        var textTransform: TextTransform? = null
        var textDecoration: TextDecoration? = null
        var textColor: String? = null
        var textAlign: TextAlign? = null
        var textLineWrap: String? = null
        // Indices may arrive in any order, and the loop stops only on DECODE_DONE.
        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                // text has no null branch: it is read with decodeStringElement, matching its
                // non-null String type.
                0 -> text = decodeStringElement(descriptor, i)
                1 -> fontSize = decodeNullableSerializableElement(descriptor, i, serializer<String>(), fontSize)
                2 -> fontFamily = decodeNullableSerializableElement(descriptor, i, serializer<String>(), fontFamily)
                3 -> fontWeight = decodeNullableSerializableElement(descriptor, i, serializer<FontWeight>(), fontWeight)
                4 -> fontStyle = decodeNullableSerializableElement(descriptor, i, serializer<FontStyle>(), fontStyle)
                5 -> textTransform = decodeNullableSerializableElement(descriptor, i, serializer<TextTransform>(), textTransform)
                6 -> textDecoration = decodeNullableSerializableElement(descriptor, i, serializer<TextDecoration>(), textDecoration)
                7 -> textColor = decodeNullableSerializableElement(descriptor, i, serializer<String>(), textColor)
                8 -> textAlign = decodeNullableSerializableElement(descriptor, i, serializer<TextAlign>(), textAlign)
                9 -> textLineWrap = decodeNullableSerializableElement(descriptor, i, serializer<String>(), textLineWrap)
                // Any other index, such as CompositeDecoder.UNKNOWN_NAME, falls to else and throws
                // UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(i)
            }
        }
        // The arguments are positional and must follow DonutRichText's constructor order.
        DonutRichText(text, fontSize, fontFamily, fontWeight, fontStyle, textTransform, textDecoration, textColor, textAlign, textLineWrap)
    }

    /**
     * text is written unconditionally and first, because it has no default check. For example,
     * with defaults off, text "Hi" with only textAlign set writes elements 0 and 8.
     */
    override fun serialize(encoder: Encoder, value: DonutRichText) = encoder.encodeStructure(descriptor) {
        encodeStringElement(descriptor, 0, value.text)
        // shouldEncodeElementDefault lets an encoder that writes defaults keep null properties;
        // otherwise only non-null ones are written.
        if (shouldEncodeElementDefault(descriptor, 1) || value.fontSize != null) encodeNullableSerializableElement(descriptor, 1, serializer<String>(), value.fontSize)
        if (shouldEncodeElementDefault(descriptor, 2) || value.fontFamily != null) encodeNullableSerializableElement(descriptor, 2, serializer<String>(), value.fontFamily)
        if (shouldEncodeElementDefault(descriptor, 3) || value.fontWeight != null) encodeNullableSerializableElement(descriptor, 3, serializer<FontWeight>(), value.fontWeight)
        if (shouldEncodeElementDefault(descriptor, 4) || value.fontStyle != null) encodeNullableSerializableElement(descriptor, 4, serializer<FontStyle>(), value.fontStyle)
        if (shouldEncodeElementDefault(descriptor, 5) || value.textTransform != null) encodeNullableSerializableElement(descriptor, 5, serializer<TextTransform>(), value.textTransform)
        if (shouldEncodeElementDefault(descriptor, 6) || value.textDecoration != null) encodeNullableSerializableElement(descriptor, 6, serializer<TextDecoration>(), value.textDecoration)
        if (shouldEncodeElementDefault(descriptor, 7) || value.textColor != null) encodeNullableSerializableElement(descriptor, 7, serializer<String>(), value.textColor)
        if (shouldEncodeElementDefault(descriptor, 8) || value.textAlign != null) encodeNullableSerializableElement(descriptor, 8, serializer<TextAlign>(), value.textAlign)
        // Index 9 is the last element; a new property would take index 10 and need matching
        // entries in the descriptor, childSerializers and deserialize.
        if (shouldEncodeElementDefault(descriptor, 9) || value.textLineWrap != null) encodeNullableSerializableElement(descriptor, 9, serializer<String>(), value.textLineWrap)
    }
}
