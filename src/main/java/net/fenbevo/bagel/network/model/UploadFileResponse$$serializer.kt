/*
 * Converts an UploadFileResponse to and from any kotlinx.serialization format as a structure with
 * a single required element, metadata, whose contents are read and written by
 * `FileMetadata$$serializer`. The shared descriptor fixes the element's name and its index 0. The
 * childSerializers entry, the when branch in deserialize and the encode call in serialize all
 * refer to that same index, so they must stay in step with the descriptor. Decoding records each
 * element it sees in a bit mask and rejects input that lacks metadata, while encoding writes
 * metadata every time.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import model.FileMetadata
import model.UploadFileResponse

/**
 * GeneratedSerializer implementation for UploadFileResponse.
 * Provides support for UploadFileResponse object.
 */
@OptIn(InternalSerializationApi::class)
public object `UploadFileResponse$$serializer` : GeneratedSerializer<UploadFileResponse> {
    /**
     * Index 0 is "metadata", and false marks it as required, which is why serialize writes it
     * without consulting shouldEncodeElementDefault.
     */
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.UploadFileResponse", this, 1).apply {
        addElement("metadata", false)
    }
    /**
     * Returns an array with the child serializers.
     */
    public override final fun childSerializers(): Array<KSerializer<*>> = arrayOf(`FileMetadata$$serializer`)
    /**
     * Deserializes the given [decoder] into an UploadFileResponse.
     */
    public override final fun deserialize(decoder: Decoder): UploadFileResponse {
        val dec = decoder.beginStructure(descriptor)
        var flag = true
        var index = 0
        var bits0 = 0
        var metadata: FileMetadata? = null
        loop@do{
            index = dec.decodeElementIndex(descriptor)
            when(index){
                CompositeDecoder.DECODE_DONE -> break@loop
                0 ->{
                    // Bit 0x1 records that metadata was present, and the check after the loop
                    // relies on it.
                    bits0 = bits0.or(0x1)
                    metadata = dec.decodeSerializableElement(descriptor, 0, `FileMetadata$$serializer`, metadata)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        while(flag)
        dec.endStructure(descriptor)
        // Fails unless every required element was read.
        if ((bits0 and 0x1) != 0x1) throwMissingFieldException(bits0, 0x1, descriptor)
        // The !! cannot fail here: reaching this line means bit 0x1 was set, so the decoder
        // assigned a FileMetadata to metadata.
        return UploadFileResponse(metadata = metadata!!)
    }

    /**
     * Serializes the given [value] with the [encoder].
     */
    public override final fun serialize(encoder: Encoder, value: UploadFileResponse) {
        val enc = encoder.beginStructure(descriptor)
        enc.encodeSerializableElement<FileMetadata>(descriptor, 0, `FileMetadata$$serializer`, value.metadata)
        enc.endStructure(descriptor)
    }
    /**
     * Returns an array with the type parameter serializers.
     */
    public override final fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
