/*
 * Reads and writes DeleteRecentFilesRecordsRequest as a structure with two optional keys: a single
 * fileId string and a fileIds list of strings. Deserialize collects whichever keys appear, marks
 * each in bitMask0 (bit 0 for fileId, bit 1 for fileIds) and builds the request. Serialize leaves
 * out a null key unless the format wants defaults encoded. The file-level opt-ins cover the
 * internal and experimental serialization APIs this object calls.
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

object DeleteRecentFilesRecordsRequestSerializer : GeneratedSerializer<DeleteRecentFilesRecordsRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("net.fenbevo.bagel.network.model.DeleteRecentFilesRecordsRequest", this, 2).apply {
        addElement("fileId", true)
        addElement("fileIds", true)
    }

    /**
     * The indices match the descriptor: 0 is a nullable String and 1 is a nullable list of
     * non-null Strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer().nullable,
            ListSerializer(String.serializer()).nullable,
        )

    override fun deserialize(decoder: Decoder): DeleteRecentFilesRecordsRequest = decoder.decodeStructure(descriptor) {
        var bitMask0 = 0
        var fileId: String? = null
        var fileIds: List<String>? = null
        
        while (true) {
            // Neither key is required, so an empty input reaches DECODE_DONE with both values null
            // and bitMask0 at 0. Input with only fileIds gives bitMask0 = 2, and input with both
            // gives 3. An index outside 0 and 1 throws UnknownFieldException.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    fileId = decodeNullableSerializableElement(descriptor, 0, String.serializer(), fileId)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                1 -> {
                    fileIds = decodeNullableSerializableElement(descriptor, 1, ListSerializer(String.serializer()), fileIds)
                    bitMask0 = bitMask0 or (1 shl 1)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        
        // The mask goes to the constructor alongside both values, even when both are null.
        DeleteRecentFilesRecordsRequest(
            bitMask0 = bitMask0,
            fileId = fileId,
            fileIds = fileIds,
        )
    }

    /**
     * Both elements share one rule. A non-null value is always written, and a null is written
     * explicitly only when shouldEncodeElementDefault is true for that index.
     */
    override fun serialize(encoder: Encoder, value: DeleteRecentFilesRecordsRequest): Unit = encoder.encodeStructure(descriptor) {
        if (shouldEncodeElementDefault(descriptor, 0) || value.fileId != null) {
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.fileId)
        }
        if (shouldEncodeElementDefault(descriptor, 1) || value.fileIds != null) {
            encodeNullableSerializableElement(descriptor, 1, ListSerializer(String.serializer()), value.fileIds)
        }
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> =
        emptyArray()
}
