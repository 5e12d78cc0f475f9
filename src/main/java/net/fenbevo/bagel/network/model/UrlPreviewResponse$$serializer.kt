/*
 * Reads and writes an UrlPreviewResponse with two elements: title, a nullable string, and map, a
 * nullable UrlPreviewMapInfo handled by `UrlPreviewMapInfo$$serializer`. Both are optional and
 * default to null. Because nothing is required, deserialize performs no missing-field check, and
 * an empty object decodes to a response with both fields null. serialize omits each null field
 * unless the encoder asks for defaults. A round trip that drops nulls therefore still rebuilds the
 * same value, since an absent key decodes to null.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.UrlPreviewMapInfo
import model.UrlPreviewResponse

/**
 * GeneratedSerializer implementation for UrlPreviewResponse.
 * Provides support for UrlPreviewResponse object.
 */
@OptIn(InternalSerializationApi::class)
public object `UrlPreviewResponse$$serializer` : GeneratedSerializer<UrlPreviewResponse> {
    /**
     * Element 1 is written under the name "map" and decoded with `UrlPreviewMapInfo$$serializer`.
     * The nested object must therefore itself carry kind, fileId and access, or decoding of the
     * whole response fails.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.UrlPreviewResponse", this, 2).apply {
        addElement("title", true)
        addElement("map", true)
    }
    /**
     * Returns an array with the child serializers.
     */
    public override final fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable, `UrlPreviewMapInfo$$serializer`.nullable)
    /**
     * Deserializes the given [decoder] into an UrlPreviewResponse.
     */
    public override final fun deserialize(decoder: Decoder): UrlPreviewResponse {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var bits0 = 0
        var title: kotlin.String? = null
        var map: UrlPreviewMapInfo? = null
        loop@do{
            index = dec.decodeElementIndex(descriptor)
            when(index){
                CompositeDecoder.DECODE_DONE -> break@loop
                0 ->{
                    bits0 = bits0 or 0x1
                    title = dec.decodeNullableSerializableElement(descriptor, 0, String.serializer(), title)
                }
                1 ->{
                    bits0 = bits0 or 0x2
                    // When the key repeats, the earlier map value is passed in as the previous
                    // value. The bit is set even when the decoded value is null, so an explicit
                    // null and a missing key both yield null.
                    map = dec.decodeNullableSerializableElement(descriptor, 1, `UrlPreviewMapInfo$$serializer`, map)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        while(flag)
        dec.endStructure(descriptor)
        // Elements that were not read keep their default values.
        return UrlPreviewResponse(title = if ((bits0 and 0x1) != 0) title else null, map = if ((bits0 and 0x2) != 0) map else null)
    }

    /**
     * Serializes the given [value] with the [encoder].
     */
    public override final fun serialize(encoder: Encoder, value: UrlPreviewResponse) {
        val map = value.map
        val title = value.title
        val enc = encoder.beginStructure(descriptor)
        if (enc.shouldEncodeElementDefault(descriptor, 0) || title != null)   enc.encodeNullableSerializableElement<String>(descriptor, 0, String.serializer(), title)
        // For example, UrlPreviewResponse(title = "x", map = null) produces only the title element
        // when defaults are not encoded.
        if (enc.shouldEncodeElementDefault(descriptor, 1) || map != null)   enc.encodeNullableSerializableElement<UrlPreviewMapInfo>(descriptor, 1, `UrlPreviewMapInfo$$serializer`, map)
        enc.endStructure(descriptor)
    }
    /**
     * Returns an array with the type parameter serializers.
     */
    public override final fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
