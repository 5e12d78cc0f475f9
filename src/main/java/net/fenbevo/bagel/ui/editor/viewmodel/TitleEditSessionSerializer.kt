/*
 * Converts TitleEditSession values to and from a kotlinx.serialization structure of eight fields:
 * three strings, a boolean, a nullable ContainerStyle, a nullable string, a DonutRichStyle and a
 * nullable list of DonutRichStyle. Every field is marked optional. deserialize gives any missing
 * field a fallback: an empty string, false, null, or DonutRichStyleDefaults.empty for
 * defaultStyle. serialize omits a field that equals the same fallback unless the format asks for
 * defaults. The descriptor, childSerializers and both methods share indices 0 to 7, so a field
 * change must be made in all four places at once.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.ui.editor.viewmodel

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.EMPTY_SERIALIZER_ARRAY
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import model.TitleEditSession
import style.ContainerStyle
import style.DonutRichStyle
import style.DonutRichStyleDefaults

object `TitleEditSession$$serializer` : GeneratedSerializer<TitleEditSession> {
  public override val descriptor: SerialDescriptor =
      PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.viewmodel.TitleEditSession", this,
      8).apply {
    // Each element is flagged optional, matching the fallbacks deserialize applies when the field
    // is absent.
    addElement("kind", true)
    addElement("id", true)
    addElement("title", true)
    addElement("edited", true)
    addElement("containerStyle", true)
    addElement("mapBackgroundColor", true)
    addElement("defaultStyle", true)
    addElement("richTexts", true)
  }

  /**
   * The order must match the descriptor. Index 6 is the only nested object that is not nullable,
   * and index 7 wraps the element serializer in a nullable list.
   */
  public override fun childSerializers(): Array<KSerializer<*>> {
    val richTextSerializer: KSerializer<DonutRichStyle> = DonutRichStyle.serializer()
    return arrayOf(StringSerializer, StringSerializer, StringSerializer, BooleanSerializer,
        ContainerStyle.serializer().nullable, StringSerializer.nullable,
        DonutRichStyle.serializer(), ListSerializer(richTextSerializer).nullable)
  }

  public override fun deserialize(decoder: Decoder): TitleEditSession {
    val structured: CompositeDecoder = decoder.beginStructure(descriptor)
    var kind: String? = null
    var id: String? = null
    var title: String? = null
    // edited starts as false, so input without an edited field decodes as false.
    var edited: Boolean = false
    var containerStyle: ContainerStyle? = null
    var mapBackgroundColor: String? = null
    var defaultStyle: DonutRichStyle? = null
    // A single element serializer is built once here and wrapped in a ListSerializer when index 7
    // is read.
    val richTextSerializer: KSerializer<DonutRichStyle> = DonutRichStyle.serializer()
    var richTexts: List<DonutRichStyle>? = null
    var looping = true
    while (looping) {
      when (val element: Int = structured.decodeElementIndex(descriptor)) {
        -1 -> looping = false
        0 -> kind = structured.decodeStringElement(descriptor, 0)
        1 -> id = structured.decodeStringElement(descriptor, 1)
        2 -> title = structured.decodeStringElement(descriptor, 2)
        3 -> edited = structured.decodeBooleanElement(descriptor, 3)
        // The current value is passed as the previous value. It is null unless the same index
        // already appeared earlier in the input.
        4 -> containerStyle = structured.decodeNullableSerializableElement(descriptor, 4,
            ContainerStyle.serializer(), containerStyle)
        5 -> mapBackgroundColor = structured.decodeNullableSerializableElement(descriptor, 5,
            StringSerializer, mapBackgroundColor)
        6 -> defaultStyle = structured.decodeSerializableElement(descriptor, 6,
            DonutRichStyle.serializer(), defaultStyle)
        // A null or absent richTexts stays null here and is never replaced with an empty list.
        7 -> richTexts = structured.decodeNullableSerializableElement(descriptor, 7,
            ListSerializer(richTextSerializer), richTexts)
        else -> throw UnknownFieldException(element)
      }
    }
    structured.endStructure(descriptor)
    // Only defaultStyle falls back to a shared default object. For example, input holding only
    // title "T" yields kind "", id "", title "T", edited false, containerStyle null,
    // mapBackgroundColor null, defaultStyle DonutRichStyleDefaults.empty and richTexts null.
    return TitleEditSession(kind ?: "", id ?: "", title ?: "", edited, containerStyle,
        mapBackgroundColor, defaultStyle ?: DonutRichStyleDefaults.empty,
        richTexts)
  }

  public override fun serialize(encoder: Encoder, `value`: TitleEditSession): Unit {
    val structured: CompositeEncoder = encoder.beginStructure(descriptor)
    val richTextSerializer: KSerializer<DonutRichStyle> = DonutRichStyle.serializer()
    if (structured.shouldEncodeElementDefault(descriptor, 0) || value.kind != "")
        structured.encodeStringElement(descriptor, 0, value.kind)
    if (structured.shouldEncodeElementDefault(descriptor, 1) || value.id != "")
        structured.encodeStringElement(descriptor, 1, value.id)
    if (structured.shouldEncodeElementDefault(descriptor, 2) || value.title != "")
        structured.encodeStringElement(descriptor, 2, value.title)
    // A false edited is treated as the default, so with defaults off only true is written.
    if (structured.shouldEncodeElementDefault(descriptor, 3) || value.edited)
        structured.encodeBooleanElement(descriptor, 3, value.edited)
    // For the nullable fields the default is null. A non-null value is always written, and a null
    // is written only when the format asks for defaults.
    if (structured.shouldEncodeElementDefault(descriptor, 4) || value.containerStyle != null)
        structured.encodeNullableSerializableElement(descriptor, 4,
        ContainerStyle.serializer(), value.containerStyle)
    if (structured.shouldEncodeElementDefault(descriptor, 5) || value.mapBackgroundColor != null)
        structured.encodeNullableSerializableElement(descriptor, 5, StringSerializer,
        value.mapBackgroundColor)
    // defaultStyle is compared with DonutRichStyleDefaults.empty using DonutRichStyle's equals. A
    // style equal to that default is left out, and deserialize puts the same default back.
    if (structured.shouldEncodeElementDefault(descriptor, 6) || value.defaultStyle !=
        DonutRichStyleDefaults.empty)
        structured.encodeSerializableElement(descriptor, 6, DonutRichStyle.serializer(),
        value.defaultStyle)
    if (structured.shouldEncodeElementDefault(descriptor, 7) || value.richTexts != null)
        structured.encodeNullableSerializableElement(descriptor, 7, ListSerializer(richTextSerializer),
        value.richTexts)
    structured.endStructure(descriptor)
  }

  /**
   * TitleEditSession takes no type parameters, so the array is empty.
   */
  public override fun typeParametersSerializers(): Array<KSerializer<*>> = EMPTY_SERIALIZER_ARRAY
}
