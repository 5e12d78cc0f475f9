/*
 * Wraps one FileMetadata under a metadata key and delegates the nested object to
 * FileMetadataSerializer in both directions. The descriptor embeds that serializer's descriptor,
 * so the nested element's shape and serial name come from there.
 */
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.KSerializer

/**
 * Serializer for [GetFileMetadataResponse] with a single required metadata element.
 */
public object GetFileMetadataResponseSerializer : GeneratedSerializer<GetFileMetadataResponse> {
    /**
     * metadata has no isOptional flag, so it is required. Any change to
     * FileMetadataSerializer.descriptor is reflected here.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.network.model.GetFileMetadataResponse") {
            element("metadata", FileMetadataSerializer.descriptor)
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    override fun childSerializers(): Array<KSerializer<*>> {
        
        // The single entry is the same object used for decoding and encoding element 0.
        return arrayOf(
            FileMetadataSerializer,
        )
    }

    /**
     * The nested object is decoded by FileMetadataSerializer, which enforces its own required
     * keys. A missing metadata key leaves the variable null, and a MissingFieldException is then
     * thrown.
     */
    override fun deserialize(decoder: Decoder): GetFileMetadataResponse = decoder.decodeStructure(descriptor) {
        var metadata: FileMetadata? = null

        loop@while(true) {
            when (val index = decodeElementIndex(descriptor)) { 
                0 -> {
                    // The earlier metadata is passed as the previous value. Exceptions raised
                    // while reading the nested object, such as a missing name, pass through this
                    // call uncaught.
                    metadata = decodeSerializableElement(descriptor, 0, FileMetadataSerializer, metadata)
                }
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(index)
            }
        }

        // The response is only built once metadata has been decoded.
        GetFileMetadataResponse(
            metadata = metadata ?: throw MissingFieldException("metadata", descriptor.serialName),
        )
    }

    override fun serialize(encoder: Encoder, value: GetFileMetadataResponse) = encoder.encodeStructure(descriptor) {
        // Written unconditionally, with no default check, because the element is required.
        encodeSerializableElement(descriptor, 0, FileMetadataSerializer, value.metadata)
    }
}
