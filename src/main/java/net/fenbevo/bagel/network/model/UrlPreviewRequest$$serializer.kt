/*
 * Reads and writes an UrlPreviewRequest as a structure with one required string element, url, at
 * index 0. deserialize loops over element indices until the decoder reports DECODE_DONE, flags url
 * in bits0 when it is seen, and throws if it never appeared. serialize writes url directly as a
 * string element. Any index other than 0 stops decoding with UnknownFieldException.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import model.UrlPreviewRequest

/**
 * GeneratedSerializer implementation for UrlPreviewRequest.
 * Provides support for UrlPreviewRequest object.
 */
@OptIn(InternalSerializationApi::class)
public object `UrlPreviewRequest$$serializer` : GeneratedSerializer<UrlPreviewRequest> {
    /**
     * The count 1 passed here is the number of addElement calls below, and false marks url as
     * required.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.UrlPreviewRequest", this, 1).apply {
        addElement("url", false)
    }
    /**
     * Returns an array with the child serializers.
     */
    public override final fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer())
    /**
     * Deserializes the given [decoder] into an UrlPreviewRequest.
     */
    public override final fun deserialize(decoder: Decoder): UrlPreviewRequest {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var bits0 = 0
        var url: kotlin.String? = null
        loop@do{
            index = dec.decodeElementIndex(descriptor)
            when(index){
                CompositeDecoder.DECODE_DONE -> break@loop
                0 ->{
                    bits0 = bits0.or(0x1)
                    // decodeStringElement returns a non-null String, so once bit 0x1 is set url is
                    // known to hold a value and the url!! in the return cannot fail.
                    url = dec.decodeStringElement(descriptor, 0)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        while(flag)
        dec.endStructure(descriptor)
        // Fails unless every required element was read.
        if ((bits0 and 0x1) != 0x1) throwMissingFieldException(bits0, 0x1, descriptor)
        return UrlPreviewRequest(url = url!!)
    }

    /**
     * Serializes the given [value] with the [encoder].
     */
    public override final fun serialize(encoder: Encoder, value: UrlPreviewRequest) {
        val enc = encoder.beginStructure(descriptor)
        // url is written with no shouldEncodeElementDefault test because a required element has no
        // default to omit.
        enc.encodeStringElement(descriptor, 0, value.url)
        enc.endStructure(descriptor)
    }
    /**
     * Returns an array with the type parameter serializers.
     */
    public override final fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
