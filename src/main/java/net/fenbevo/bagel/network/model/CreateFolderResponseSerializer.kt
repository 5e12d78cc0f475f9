/*
 * Converts CreateFolderResponse as a structure with a single required element, metadata, whose
 * content is handled entirely by FolderMetadataSerializer. Decoding loops until the decoder
 * signals the end. It records in bit 0 whether metadata appeared and passes that bit, together
 * with the value, to the constructor. Encoding writes metadata every time, since the element is
 * declared required.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object `CreateFolderResponse$$serializer` : GeneratedSerializer<CreateFolderResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.CreateFolderResponse", this, 1).also {
            // false makes metadata a required element in the descriptor.
            it.addElement("metadata", false)
        }

    /**
     * A single non-nullable entry, matching element 0 and its required status.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        FolderMetadataSerializer
    )

    override fun deserialize(decoder: Decoder): CreateFolderResponse {
        // Stays null if the input has no metadata element, and code2 then stays 0.
        var metadata: net.fenbevo.bagel.network.model.FolderMetadata? = null
        var reading = true
        var code2 = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        do {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> reading = false
                // The cast to non-null FolderMetadata means a decoded null throws here instead of
                // reaching the constructor.
                0 -> { metadata = compositeDecoder.decodeSerializableElement(descriptor, 0,
                    FolderMetadataSerializer, metadata) as
                        net.fenbevo.bagel.network.model.FolderMetadata
                    code2 = code2 or 0b1 }
                else -> throw UnknownFieldException(index)
            }
        } while (reading)
        compositeDecoder.endStructure(descriptor)
        return CreateFolderResponse(code2, metadata)
    }

    override fun serialize(encoder: Encoder, value: CreateFolderResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Always written, with no default check, because the element is required.
        compositeEncoder.encodeSerializableElement(descriptor, 0,
            FolderMetadataSerializer, value.metadata)
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * The class has no type parameters, so there are no serializers to supply.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()
}
