/*
 * Converts DonutRichStyle to and from a structure of nine optional, nullable text-style elements,
 * indexed 0 to 8 in descriptor order. The descriptor, childSerializers, the decode when-chain and
 * the encode if-chain all use the same index for each property. Adding or moving a property
 * therefore means changing all four together. Decoding accepts elements in any order and leaves
 * absent ones null. Encoding skips null properties unless the encoder asks for defaults.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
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
object DonutRichStyleSerializer : GeneratedSerializer<DonutRichStyle> {
    /**
     * Every element is marked optional, so an empty structure is valid input and decodes to an
     * all-null style.
     */
    override val descriptor = buildClassSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.DonutRichStyle") {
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
     * Lists serializers in descriptor index order; a mismatch here would pair an element with the
     * wrong serializer.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        serializer<String?>(), serializer<String?>(), serializer<FontWeight?>(), serializer<FontStyle?>(),
        serializer<TextTransform?>(), serializer<TextDecoration?>(), serializer<String?>(), serializer<TextAlign?>(),
        serializer<String?>()
    )

    /**
     * Each local starts null, and an element absent from the input keeps that value.
     */
    override fun deserialize(decoder: Decoder) = decoder.decodeStructure(descriptor) {
        var fontSize: String? = null
        var fontFamily: String? = null
        var fontWeight: FontWeight? = null
        var fontStyle: FontStyle? = null
        var textTransform: TextTransform? = null
        var textDecoration: TextDecoration? = null
        var textColor: String? = null
        var textAlign: TextAlign? = null
        var textLineWrap: String? = null
        // decodeElementIndex may return indices in any order; the loop ends only on DECODE_DONE.
        while (true) {
            when (val i = decodeElementIndex(descriptor)) {
                0 -> fontSize = decodeNullableSerializableElement(descriptor, i, serializer<String>(), fontSize)
                1 -> fontFamily = decodeNullableSerializableElement(descriptor, i, serializer<String>(), fontFamily)
                2 -> fontWeight = decodeNullableSerializableElement(descriptor, i, serializer<FontWeight>(), fontWeight)
                3 -> fontStyle = decodeNullableSerializableElement(descriptor, i, serializer<FontStyle>(), fontStyle)
                4 -> textTransform = decodeNullableSerializableElement(descriptor, i, serializer<TextTransform>(), textTransform)
                5 -> textDecoration = decodeNullableSerializableElement(descriptor, i, serializer<TextDecoration>(), textDecoration)
                6 -> textColor = decodeNullableSerializableElement(descriptor, i, serializer<String>(), textColor)
                7 -> textAlign = decodeNullableSerializableElement(descriptor, i, serializer<TextAlign>(), textAlign)
                8 -> textLineWrap = decodeNullableSerializableElement(descriptor, i, serializer<String>(), textLineWrap)
                // Any undeclared index, including CompositeDecoder.UNKNOWN_NAME, reaches the else
                // branch and throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break
                else -> throw UnknownFieldException(i)
            }
        }
        // The arguments are positional, so their order must follow DonutRichStyle's constructor
        // parameters and not only the descriptor.
        DonutRichStyle(fontSize, fontFamily, fontWeight, fontStyle, textTransform, textDecoration, textColor, textAlign, textLineWrap)
    }

    /**
     * A property is written when it is non-null, or when shouldEncodeElementDefault returns true
     * for its index, as Json does with encodeDefaults. For example, with defaults off, a style
     * with only textColor set writes just element 6, and an all-null style writes an empty
     * structure.
     */
    override fun serialize(encoder: Encoder, value: DonutRichStyle) = encoder.encodeStructure(descriptor) {
        // Null counts as every element's default here, so a null property is left out and not
        // written as null unless defaults are requested.
        if (shouldEncodeElementDefault(descriptor, 0) || value.fontSize != null) encodeNullableSerializableElement(descriptor, 0, serializer<String>(), value.fontSize)
        if (shouldEncodeElementDefault(descriptor, 1) || value.fontFamily != null) encodeNullableSerializableElement(descriptor, 1, serializer<String>(), value.fontFamily)
        if (shouldEncodeElementDefault(descriptor, 2) || value.fontWeight != null) encodeNullableSerializableElement(descriptor, 2, serializer<FontWeight>(), value.fontWeight)
        if (shouldEncodeElementDefault(descriptor, 3) || value.fontStyle != null) encodeNullableSerializableElement(descriptor, 3, serializer<FontStyle>(), value.fontStyle)
        if (shouldEncodeElementDefault(descriptor, 4) || value.textTransform != null) encodeNullableSerializableElement(descriptor, 4, serializer<TextTransform>(), value.textTransform)
        if (shouldEncodeElementDefault(descriptor, 5) || value.textDecoration != null) encodeNullableSerializableElement(descriptor, 5, serializer<TextDecoration>(), value.textDecoration)
        if (shouldEncodeElementDefault(descriptor, 6) || value.textColor != null) encodeNullableSerializableElement(descriptor, 6, serializer<String>(), value.textColor)
        if (shouldEncodeElementDefault(descriptor, 7) || value.textAlign != null) encodeNullableSerializableElement(descriptor, 7, serializer<TextAlign>(), value.textAlign)
        if (shouldEncodeElementDefault(descriptor, 8) || value.textLineWrap != null) encodeNullableSerializableElement(descriptor, 8, serializer<String>(), value.textLineWrap)
    }
}
