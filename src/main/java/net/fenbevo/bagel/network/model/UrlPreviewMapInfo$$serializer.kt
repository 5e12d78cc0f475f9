/*
 * Maps an UrlPreviewMapInfo onto a six-element structure. kind, fileId and access are required
 * strings, while spaceId, title and modifiedTime are optional nullable strings whose default is
 * null. deserialize takes the elements in whatever order the decoder reports them and sets one bit
 * per element in bits0, from 0x1 for index 0 up to 0x20 for index 5. It then uses the low three
 * bits to demand the required fields and the upper three to decide whether an optional value was
 * actually read. serialize always writes the three required strings and writes each optional one
 * only when it is non-null or the encoder asks for defaults.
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
import kotlinx.serialization.internal.throwMissingFieldException
import model.UrlPreviewMapInfo

/**
 * GeneratedSerializer implementation for UrlPreviewMapInfo.
 * Provides support for UrlPreviewMapInfo object.
 */
@OptIn(InternalSerializationApi::class)
public object `UrlPreviewMapInfo$$serializer` : GeneratedSerializer<UrlPreviewMapInfo> {
    /**
     * Element positions here are the indices used by the when branches, childSerializers and the
     * encode calls. true marks an element as optional, so input may omit spaceId, title and
     * modifiedTime.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.UrlPreviewMapInfo", this, 6).apply {
        addElement("kind", false)
        addElement("fileId", false)
        addElement("access", false)
        addElement("spaceId", true)
        addElement("title", true)
        addElement("modifiedTime", true)
    }
    /**
     * Returns an array with the child serializers.
     */
    public override final fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
    /**
     * Deserializes the given [decoder] into an UrlPreviewMapInfo.
     */
    public override final fun deserialize(decoder: Decoder): UrlPreviewMapInfo {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var bits0 = 0
        var kind: kotlin.String? = null
        var fileId: kotlin.String? = null
        var access: kotlin.String? = null
        var spaceId: kotlin.String? = null
        var title: kotlin.String? = null
        var modifiedTime: kotlin.String? = null
        loop@do{
            index = dec.decodeElementIndex(descriptor)
            when(index){
                CompositeDecoder.DECODE_DONE -> break@loop
                0 ->{
                    bits0 = bits0 or 0x1
                    kind = dec.decodeStringElement(descriptor, 0)
                }
                1 ->{
                    bits0 = bits0 or 0x2
                    fileId = dec.decodeStringElement(descriptor, 1)
                }
                2 ->{
                    bits0 = bits0 or 0x4
                    access = dec.decodeStringElement(descriptor, 2)
                }
                3 ->{
                    bits0 = bits0 or 0x8
                    // Optional elements go through the nullable path, so an explicit null in the
                    // input is accepted and stored, and the bit is still set.
                    spaceId = dec.decodeNullableSerializableElement(descriptor, 3, String.serializer(), spaceId)
                }
                4 ->{
                    bits0 = bits0 or 0x10
                    title = dec.decodeNullableSerializableElement(descriptor, 4, String.serializer(), title)
                }
                5 ->{
                    bits0 = bits0 or 0x20
                    modifiedTime = dec.decodeNullableSerializableElement(descriptor, 5, String.serializer(), modifiedTime)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        while(flag)
        // endStructure runs before the required-field check, so a missing field is reported only
        // after the whole object has been consumed. For example, input with kind and access but no
        // fileId leaves bits0 at 0x1 | 0x4 = 0x5. Since 0x5 and 0x7 gives 0x5, not 0x7,
        // throwMissingFieldException fires, and the absent bit 0x2 identifies fileId.
        dec.endStructure(descriptor)
        // Fails unless every required element was read.
        if ((bits0 and 0x7) != 0x7) throwMissingFieldException(bits0, 0x7, descriptor)
        // Elements that were not read keep their default values.
        return UrlPreviewMapInfo(kind = kind!!, fileId = fileId!!, access = access!!, spaceId = if ((bits0 and 0x8) != 0) spaceId else null, title = if ((bits0 and 0x10) != 0) title else null, modifiedTime = if ((bits0 and 0x20) != 0) modifiedTime else null)
    }

    /**
     * Serializes the given [value] with the [encoder].
     */
    public override final fun serialize(encoder: Encoder, value: UrlPreviewMapInfo) {
        val enc = encoder.beginStructure(descriptor)
        // The properties are read into locals so that each optional value can be null-tested once
        // before its encode call.
        val kind = value.kind
        val modifiedTime = value.modifiedTime
        val title = value.title
        val spaceId = value.spaceId
        enc.encodeStringElement(descriptor, 0, kind)
        enc.encodeStringElement(descriptor, 1, value.fileId)
        enc.encodeStringElement(descriptor, 2, value.access)
        // A null spaceId is left out of the output unless the encoder asks for defaults, because
        // null is what the decoder restores when the key is absent. A non-null value is always
        // written.
        if (enc.shouldEncodeElementDefault(descriptor, 3) || spaceId != null)   enc.encodeNullableSerializableElement<String>(descriptor, 3, String.serializer(), spaceId)
        if (enc.shouldEncodeElementDefault(descriptor, 4) || title != null)   enc.encodeNullableSerializableElement<String>(descriptor, 4, String.serializer(), title)
        if (enc.shouldEncodeElementDefault(descriptor, 5) || modifiedTime != null)   enc.encodeNullableSerializableElement<String>(descriptor, 5, String.serializer(), modifiedTime)
        enc.endStructure(descriptor)
    }
    /**
     * Returns an array with the type parameter serializers.
     */
    public override final fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
