/*
 * Converts FolderMetadata to and from a structured format by hand, using a class descriptor whose
 * element order sets the indices 0 to 11 shared by all three methods. deserialize gathers values
 * into nullable locals in any input order. It then constructs FolderMetadata, throwing if a
 * required string was never seen. serialize always writes the required strings and writes the
 * optional values only when they are non-null or the format encodes defaults. The indices after
 * the sixth element differ from FileMetadataSerializer's (size is 10 here but 6 there), so
 * branches cannot be copied between the two without renumbering.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package net.fenbevo.bagel.network.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer

/**
 * Serializer for [FolderMetadata]. The first six elements are required, the rest are optional and nullable.
 */
public object FolderMetadataSerializer : GeneratedSerializer<FolderMetadata> {
    /**
     * The order of elements fixes each key's index for childSerializers, deserialize and
     * serialize. Reordering them requires all three to be renumbered together.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.network.model.FolderMetadata") {
            element<String>("name")
            element<String>("parentFolderId")
            element<String>("createdTime")
            element<String>("modifiedTime")
            element<String>("fenbevoId")
            // folderId takes index 5, the slot that fileId holds in FileMetadataSerializer.
            element<String>("folderId")
            element<net.fenbevo.bagel.network.model.FolderMetadata.`Type`?>("type", isOptional = true)
            element<Map<String, String>?>("meta", isOptional = true)
            element<String?>("teamId", isOptional = true)
            element<String?>("spaceId", isOptional = true)
            element<Long?>("size", isOptional = true)
            // childCount is declared Double?, so it is decoded with the Double serializer; an
            // input integer such as 3 becomes 3.0.
            element<Double?>("childCount", isOptional = true)
    }

    /**
     * Empty because FolderMetadata is not generic.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    /**
     * Entry i is the serializer for element i. The nullable wrappers follow the element<X?>
     * declarations.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            serializer<net.fenbevo.bagel.network.model.FolderMetadata.`Type`>().nullable,
            kotlinx.serialization.builtins.MapSerializer(String.serializer(),
            String.serializer()).nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Long.serializer().nullable,
            Double.serializer().nullable,
        )
    }

    /**
     * The structure is opened and closed around this block, and the constructed FolderMetadata is
     * returned.
     */
    override fun deserialize(decoder: Decoder): FolderMetadata = decoder.decodeStructure(descriptor) {
        // A null local marks a required key that has not been seen yet; for optional keys, null is
        // the value passed on when the key is absent.
        var name: String? = null
        var parentFolderId: String? = null
        var createdTime: String? = null
        var modifiedTime: String? = null
        var fenbevoId: String? = null
        var folderId: String? = null
        var type: net.fenbevo.bagel.network.model.FolderMetadata.`Type`? = null
        var meta: Map<String, String>? = null
        var teamId: String? = null
        var spaceId: String? = null
        var size: Long? = null
        var childCount: Double? = null

        // Keys may come in any order, and a repeated string key overwrites its earlier value. The
        // loop exits only on DECODE_DONE.
        loop@while(true) {
            when (val index = decodeElementIndex(descriptor)) { 
                0 -> {
                    // Required strings are read with decodeStringElement, which takes no previous
                    // value.
                    name = decodeStringElement(descriptor, 0)
                }
                1 -> {
                    parentFolderId = decodeStringElement(descriptor, 1)
                }
                2 -> {
                    createdTime = decodeStringElement(descriptor, 2)
                }
                3 -> {
                    modifiedTime = decodeStringElement(descriptor, 3)
                }
                4 -> {
                    fenbevoId = decodeStringElement(descriptor, 4)
                }
                5 -> {
                    folderId = decodeStringElement(descriptor, 5)
                }
                6 -> {
                    // An explicit null and an absent type key both leave type null.
                    type = decodeNullableSerializableElement(descriptor, 6, serializer<net.fenbevo.bagel.network.model.FolderMetadata.`Type`>(), type)
                }
                7 -> {
                    meta = decodeNullableSerializableElement(descriptor, 7, kotlinx.serialization.builtins.MapSerializer(String.serializer(), String.serializer()), meta)
                }
                8 -> {
                    teamId = decodeNullableSerializableElement(descriptor, 8, String.serializer(), teamId)
                }
                9 -> {
                    spaceId = decodeNullableSerializableElement(descriptor, 9, String.serializer(), spaceId)
                }
                10 -> {
                    size = decodeNullableSerializableElement(descriptor, 10, Long.serializer(), size)
                }
                11 -> {
                    // The previous childCount is handed to the decoder; on first sight it is null.
                    childCount = decodeNullableSerializableElement(descriptor, 11, Double.serializer(), childCount)
                }
                // Indices outside 0 to 11, other than DECODE_DONE, end decoding with
                // UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(index)
            }
        }

        // An absent required key leaves its variable null, so a MissingFieldException is thrown.
        // The six optional values are passed on as decoded, null when absent.
        FolderMetadata(
            name = name ?: throw MissingFieldException("name", descriptor.serialName),
            parentFolderId = parentFolderId ?: throw MissingFieldException("parentFolderId", descriptor.serialName),
            createdTime = createdTime ?: throw MissingFieldException("createdTime", descriptor.serialName),
            modifiedTime = modifiedTime ?: throw MissingFieldException("modifiedTime", descriptor.serialName),
            fenbevoId = fenbevoId ?: throw MissingFieldException("fenbevoId", descriptor.serialName),
            folderId = folderId ?: throw MissingFieldException("folderId", descriptor.serialName),
            type = type,
            meta = meta,
            teamId = teamId,
            spaceId = spaceId,
            size = size,
            childCount = childCount,
        )
    }

    /**
     * Elements are emitted in ascending index order, regardless of the order in which they were
     * read.
     */
    override fun serialize(encoder: Encoder, value: FolderMetadata) = encoder.encodeStructure(descriptor) {
        // The required strings are written every time.
        encodeStringElement(descriptor, 0, value.name)
        encodeStringElement(descriptor, 1, value.parentFolderId)
        encodeStringElement(descriptor, 2, value.createdTime)
        encodeStringElement(descriptor, 3, value.modifiedTime)
        encodeStringElement(descriptor, 4, value.fenbevoId)
        encodeStringElement(descriptor, 5, value.folderId)
        // Each optional element is written if it is non-null or the format encodes defaults.
        // Example: meta = emptyMap() is non-null, so it is written as {} even with encodeDefaults
        // off, while meta = null is skipped. Reading both back keeps an empty map and null
        // distinct.
        if (shouldEncodeElementDefault(descriptor, 6) || value.type != null) {
            encodeNullableSerializableElement(descriptor, 6, serializer<net.fenbevo.bagel.network.model.FolderMetadata.`Type`>(), value.type)
        }
        if (shouldEncodeElementDefault(descriptor, 7) || value.meta != null) {
            encodeNullableSerializableElement(descriptor, 7, kotlinx.serialization.builtins.MapSerializer(String.serializer(), String.serializer()), value.meta)
        }
        if (shouldEncodeElementDefault(descriptor, 8) || value.teamId != null) {
            encodeNullableSerializableElement(descriptor, 8, String.serializer(), value.teamId)
        }
        if (shouldEncodeElementDefault(descriptor, 9) || value.spaceId != null) {
            encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.spaceId)
        }
        if (shouldEncodeElementDefault(descriptor, 10) || value.size != null) {
            encodeNullableSerializableElement(descriptor, 10, Long.serializer(), value.size)
        }
        if (shouldEncodeElementDefault(descriptor, 11) || value.childCount != null) {
            encodeNullableSerializableElement(descriptor, 11, Double.serializer(), value.childCount)
        }
    }
}
