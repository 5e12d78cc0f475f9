/*
 * Converts UpdateHyperlinkState.Hyperlink through a five-element descriptor in which href is the
 * only required element. title, videoThumbnail, videoEmbedUrl and linkPreviewInfo are optional and
 * nullable. The nested linkPreviewInfo value is handled by the LinkPreviewRef serializer from the
 * maplink package, wrapped as nullable. Decoding fills locals from whichever indices the decoder
 * yields and packs their presence into the seen bitmask given to the constructor as seen1.
 * Encoding always writes href and writes each optional element only when it is non-null or the
 * format requests defaults.
 */
package net.fenbevo.bagel.ui.editor.fromsnowdance

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import linkpreview.LinkPreviewRef
import messages.UpdateHyperlinkState
import net.fenbevo.bagel.ui.editor.maplink.`LinkPreviewRef$$serializer`

@OptIn(InternalSerializationApi::class)
public object `UpdateHyperlinkState$Hyperlink$$serializer` : GeneratedSerializer<UpdateHyperlinkState.Hyperlink> {
    /**
     * Indices are 0 href, 1 title, 2 videoThumbnail, 3 videoEmbedUrl and 4 linkPreviewInfo. These
     * match the when branches and the encode order.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.ui.editor.fromsnowdance.UpdateHyperlinkState.Hyperlink", this, 5).apply {
        addElement("href", false)
        addElement("title", true)
        addElement("videoThumbnail", true)
        addElement("videoEmbedUrl", true)
        addElement("linkPreviewInfo", true)
    }

    public override fun childSerializers(): Array<KSerializer<*>> {
        val nullable = String.serializer().nullable
        // Four of the five slots are nullable wrappers; slot 0 stays non-null because href is
        // always a string.
        return arrayOf(String.serializer(), nullable, String.serializer().nullable, String.serializer().nullable, `LinkPreviewRef$$serializer`.nullable)
    }

    public override fun typeParametersSerializers(): Array<KSerializer<*>> = super.typeParametersSerializers()

    public override fun deserialize(decoder: Decoder): UpdateHyperlinkState.Hyperlink {
        var index: Int
        val inp: CompositeDecoder = decoder.beginStructure(descriptor)
        var finished = false
        // Bits 1, 2, 4, 8 and 16 stand for elements 0 to 4. An input with only href and
        // linkPreviewInfo gives seen = 1 or 16 = 17.
        var seen = 0
        var href: String? = null
        var title: String? = null
        var videoThumbnail: String? = null
        var videoEmbedUrl: String? = null
        var linkPreviewInfo: LinkPreviewRef? = null
        while (!finished) {
            index = inp.decodeElementIndex(descriptor)
            if (index != -1) {
                when (index) {
                    0 -> {
                        href = inp.decodeStringElement(descriptor, 0)
                        seen = seen or 1
                    }
                    1 -> {
                        // decodeNullableSerializableElement accepts an explicit null in the input,
                        // so title can be present yet null, and its bit is still set.
                        title = inp.decodeNullableSerializableElement(descriptor, 1, String.serializer(), title) as String?
                        seen = seen or 2
                    }
                    2 -> {
                        videoThumbnail = inp.decodeNullableSerializableElement(descriptor, 2, String.serializer(), videoThumbnail) as String?
                        seen = seen or 4
                    }
                    3 -> {
                        videoEmbedUrl = inp.decodeNullableSerializableElement(descriptor, 3, String.serializer(), videoEmbedUrl) as String?
                        seen = seen or 8
                    }
                    4 -> {
                        // The previous value is passed so that a format which meets the key twice
                        // may merge into the earlier LinkPreviewRef.
                        linkPreviewInfo = inp.decodeNullableSerializableElement(descriptor, 4, `LinkPreviewRef$$serializer`, linkPreviewInfo) as LinkPreviewRef?
                        seen = seen or 16
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            else {
                finished = true
            }
        }
        inp.endStructure(descriptor)
        return UpdateHyperlinkState.Hyperlink(seen1 = seen, href = href, title = title, videoThumbnail = videoThumbnail, videoEmbedUrl = videoEmbedUrl, linkPreviewInfo = linkPreviewInfo)
    }

    public override fun serialize(encoder: Encoder, value: UpdateHyperlinkState.Hyperlink) {
        val self: UpdateHyperlinkState.Hyperlink = value
        val out: CompositeEncoder = encoder.beginStructure(descriptor)
        out.encodeStringElement(descriptor, 0, self.href)
        // A null title is left out unless shouldEncodeElementDefault returns true, in which case
        // an explicit null is written. The same rule governs the next three elements.
        if (out.shouldEncodeElementDefault(descriptor, 1) || self.title != null) {
            out.encodeNullableSerializableElement(descriptor, 1, String.serializer(), self.title)
        }
        if (out.shouldEncodeElementDefault(descriptor, 2) || self.videoThumbnail != null) {
            out.encodeNullableSerializableElement(descriptor, 2, String.serializer(), self.videoThumbnail)
        }
        if (out.shouldEncodeElementDefault(descriptor, 3) || self.videoEmbedUrl != null) {
            out.encodeNullableSerializableElement(descriptor, 3, String.serializer(), self.videoEmbedUrl)
        }
        if (out.shouldEncodeElementDefault(descriptor, 4) || self.linkPreviewInfo != null) {
            out.encodeNullableSerializableElement(descriptor, 4, `LinkPreviewRef$$serializer`, self.linkPreviewInfo)
        }
        out.endStructure(descriptor)
    }
}
