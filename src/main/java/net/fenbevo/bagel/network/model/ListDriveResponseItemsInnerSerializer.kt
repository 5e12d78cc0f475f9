// PluginGeneratedSerialDescriptor and UnknownFieldException are internal to kotlinx.serialization.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package net.fenbevo.bagel.network.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import model.ListDriveResponseItemsInner
import model.TrashedItemMetadata

/**
 * Reads and writes ListDriveResponseItemsInner as a one-element structure holding an optional
 * metadata value. ListDriveResponseSerializer uses this object for each entry of its items list.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ListDriveResponseItemsInnerSerializer : GeneratedSerializer<ListDriveResponseItemsInner>{
    /**
     * Metadata is index 0 and optional, so an entry may leave it out entirely.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.ListDriveResponseItemsInner", this, 1).also{
        it.addElement("metadata", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The nullable wrapper lets metadata be an explicit null as well as absent.
        return arrayOf(TrashedItemMetadataSerializer.nullable)
    }

    /**
     * No bitmask is kept, because the only element is optional. An empty structure yields an entry
     * whose metadata is null.
     */
    override fun deserialize(decoder: Decoder): ListDriveResponseItemsInner {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var metadata: TrashedItemMetadata? = null

        while (true) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                // The nested value is decoded through TrashedItemMetadataSerializer, and an
                // explicit null leaves metadata null.
                0 -> metadata = compositeDecoder.decodeNullableSerializableElement(descriptor, index, TrashedItemMetadataSerializer, metadata)
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)

        return ListDriveResponseItemsInner(
            metadata = metadata
        )
    }

    override fun serialize(encoder: Encoder, value: ListDriveResponseItemsInner) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // A null metadata is omitted unless the encoder asks for defaults, and it reads back as
        // null. A non-null metadata is always written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.metadata != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, TrashedItemMetadataSerializer, value.metadata)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
