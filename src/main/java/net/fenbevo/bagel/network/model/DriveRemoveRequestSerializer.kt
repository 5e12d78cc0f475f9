/*
 * Handles DriveRemoveRequest, which has two optional string lists, folderIds and fileIds. Indices
 * 0 and 1 from the descriptor drive childSerializers, the decode loop and the encode guards alike.
 * Decoding keeps whichever lists were sent and records their presence in bitMask0. Encoding leaves
 * out a null list unless defaults are requested.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class, kotlinx.serialization.ExperimentalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object DriveRemoveRequestSerializer : GeneratedSerializer<DriveRemoveRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.DriveRemoveRequest", this, 2).apply {
        addElement("folderIds", true)
        addElement("fileIds", true)
    }

    /**
     * Both entries are nullable lists of non-null Strings, with index 0 for folderIds and index 1
     * for fileIds.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            ListSerializer(String.serializer()).nullable,
            ListSerializer(String.serializer()).nullable,
        )

    /**
     * No element is required, so the request can be built with both lists null. Example: input
     * with only folderIds ends with bitMask0 = 1 and fileIds null, and input with both keys gives
     * 3. Any other index throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): DriveRemoveRequest = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var folderIds: List<String>? = null
        var fileIds: List<String>? = null
        
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    folderIds = decodeNullableSerializableElement(descriptor, 0, ListSerializer(String.serializer()), folderIds)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                1 -> {
                    fileIds = decodeNullableSerializableElement(descriptor, 1, ListSerializer(String.serializer()), fileIds)
                    bitMask0 = bitMask0 or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        
        // The mask is passed along with both lists, so the constructor sees which keys were sent.
        DriveRemoveRequest(
            bitMask0 = bitMask0,
            folderIds = folderIds,
            fileIds = fileIds,
        )
    }

    /**
     * An empty list is non-null and is therefore always written. A null list is written only when
     * shouldEncodeElementDefault is true for its index.
     */
    override fun serialize(encoder: Encoder, value: DriveRemoveRequest): Unit = encoder.encodeStructure(descriptor) {
        if (shouldEncodeElementDefault(descriptor, 0) || value.folderIds != null) {
            encodeNullableSerializableElement(descriptor, 0, ListSerializer(String.serializer()), value.folderIds)
        }
        if (shouldEncodeElementDefault(descriptor, 1) || value.fileIds != null) {
            encodeNullableSerializableElement(descriptor, 1, ListSerializer(String.serializer()), value.fileIds)
        }
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
