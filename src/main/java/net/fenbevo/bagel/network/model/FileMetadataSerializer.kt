/*
 * Converts FileMetadata to and from any kotlinx.serialization format by hand, through one class
 * descriptor. The order of that descriptor's elements sets the indices 0 to 21, and
 * childSerializers, deserialize and serialize all share those indices. deserialize takes element
 * indices from the decoder in whatever order the input gives them and stores each value in a
 * nullable local. It then builds FileMetadata, failing if a required string never arrived.
 * serialize walks the same indices in rising order. It always writes the required strings, and
 * writes each optional value only when it is non-null or the format asks for defaults.
 * GetFileMetadataResponseSerializer reuses this object and its descriptor for its nested metadata
 * element.
 */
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
 * Serializer for [FileMetadata]. The first six elements are required, the rest are optional and nullable.
 */
public object FileMetadataSerializer : GeneratedSerializer<FileMetadata> {
    /**
     * The serial name is the fully qualified class name and is the second argument of every
     * MissingFieldException below. The order of declaration gives each key its index. Inserting or
     * moving an element shifts every later index, so childSerializers, the when branches in
     * deserialize and the blocks in serialize must all be changed to match.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("net.fenbevo.bagel.network.model.FileMetadata") {
            // Elements declared without isOptional are the required ones. The decoder still only
            // reports their index, and whether each one was present is checked after the loop, not
            // here.
            element<String>("name")
            element<String>("parentFolderId")
            element<String>("createdTime")
            element<String>("modifiedTime")
            element<String>("fenbevoId")
            element<String>("fileId")
            // isOptional = true allows the key to be absent. Because these elements are also
            // nullable, an explicit null and a missing key both end up as null after decoding.
            element<Long?>("size", isOptional = true)
            // element<T>() takes its descriptor from the serializer resolved for T, so each nested
            // enum-like type used here must itself be serializable.
            element<net.fenbevo.bagel.network.model.FileMetadata.`Type`?>("type", isOptional = true)
            element<Map<String, String>?>("meta", isOptional = true)
            element<String?>("teamId", isOptional = true)
            element<String?>("spaceId", isOptional = true)
            element<net.fenbevo.bagel.network.model.FileMetadata.`FileType`?>("fileType", isOptional = true)
            element<net.fenbevo.bagel.network.model.FileMetadata.`AccessMode`?>("accessMode", isOptional = true)
            element<String?>("password", isOptional = true)
            element<String?>("passwordHint", isOptional = true)
            element<net.fenbevo.bagel.network.model.FileMetadata.`AccessRole`?>("accessRole", isOptional = true)
            element<net.fenbevo.bagel.network.model.FileMetadata.`InviteRole`?>("inviteRole", isOptional = true)
            element<net.fenbevo.bagel.network.model.FileMetadata.`TeammateRole`?>("teammateRole", isOptional = true)
            element<net.fenbevo.bagel.network.model.FileMetadata.`SpaceMemberRole`?>("spaceMemberRole", isOptional = true)
            element<net.fenbevo.bagel.network.model.FileMetadata.`QuarantineStatus`?>("quarantineStatus", isOptional = true)
            element<String?>("quarantinedAt", isOptional = true)
            element<String?>("quarantineReason", isOptional = true)
    }

    /**
     * Empty because FileMetadata takes no type parameters.
     */
    override fun typeParametersSerializers(): Array<KSerializer<*>> = emptyArray()

    /**
     * Entry i must be the serializer for descriptor element i. The nullable wrappers line up with
     * the element<X?> declarations, while the six leading String serializers stay non-nullable
     * like their elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Long.serializer().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`Type`>().nullable,
            kotlinx.serialization.builtins.MapSerializer(String.serializer(),
            String.serializer()).nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`FileType`>().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`AccessMode`>().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`AccessRole`>().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`InviteRole`>().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`TeammateRole`>().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`SpaceMemberRole`>().nullable,
            serializer<net.fenbevo.bagel.network.model.FileMetadata.`QuarantineStatus`>().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
        )
    }

    /**
     * decodeStructure begins the structure, runs this block and ends the structure; the
     * FileMetadata built at the end of the block is the result.
     */
    override fun deserialize(decoder: Decoder): FileMetadata = decoder.decodeStructure(descriptor) {
        // Every local starts as null. For the required strings, null means the key has not been
        // seen; for the optional values, null is also what the constructor receives when the key
        // is absent.
        var name: String? = null
        var parentFolderId: String? = null
        var createdTime: String? = null
        var modifiedTime: String? = null
        var fenbevoId: String? = null
        var fileId: String? = null
        var size: Long? = null
        var type: net.fenbevo.bagel.network.model.FileMetadata.`Type`? = null
        var meta: Map<String, String>? = null
        var teamId: String? = null
        var spaceId: String? = null
        var fileType: net.fenbevo.bagel.network.model.FileMetadata.`FileType`? = null
        var accessMode: net.fenbevo.bagel.network.model.FileMetadata.`AccessMode`? = null
        var password: String? = null
        var passwordHint: String? = null
        var accessRole: net.fenbevo.bagel.network.model.FileMetadata.`AccessRole`? = null
        var inviteRole: net.fenbevo.bagel.network.model.FileMetadata.`InviteRole`? = null
        var teammateRole: net.fenbevo.bagel.network.model.FileMetadata.`TeammateRole`? = null
        var spaceMemberRole: net.fenbevo.bagel.network.model.FileMetadata.`SpaceMemberRole`? = null
        var quarantineStatus: net.fenbevo.bagel.network.model.FileMetadata.`QuarantineStatus`? = null
        var quarantinedAt: String? = null
        var quarantineReason: String? = null

        // Keys may arrive in any order, and the loop ends only on DECODE_DONE. If a string key
        // appears twice, its second value replaces the first.
        loop@while(true) {
            // The decoder turns the next key into its descriptor index, so the branch numbers must
            // match the order of the descriptor.
            when (val index = decodeElementIndex(descriptor)) { 
                0 -> {
                    // Required elements use decodeStringElement, so the decoder rejects an
                    // explicit null for name through fileId before the missing-key checks are reached.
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
                    fileId = decodeStringElement(descriptor, 5)
                }
                6 -> {
                    // The current local is passed as the previous value; on first sight it is
                    // null. Input such as "size": null sets size to null, the same state an absent
                    // key leaves.
                    size = decodeNullableSerializableElement(descriptor, 6, Long.serializer(), size)
                }
                7 -> {
                    type = decodeNullableSerializableElement(descriptor, 7, serializer<net.fenbevo.bagel.network.model.FileMetadata.`Type`>(), type)
                }
                8 -> {
                    // A new MapSerializer with String keys and String values is built each time
                    // meta is decoded.
                    meta = decodeNullableSerializableElement(descriptor, 8, kotlinx.serialization.builtins.MapSerializer(String.serializer(), String.serializer()), meta)
                }
                9 -> {
                    teamId = decodeNullableSerializableElement(descriptor, 9, String.serializer(), teamId)
                }
                10 -> {
                    spaceId = decodeNullableSerializableElement(descriptor, 10, String.serializer(), spaceId)
                }
                11 -> {
                    fileType = decodeNullableSerializableElement(descriptor, 11, serializer<net.fenbevo.bagel.network.model.FileMetadata.`FileType`>(), fileType)
                }
                12 -> {
                    accessMode = decodeNullableSerializableElement(descriptor, 12, serializer<net.fenbevo.bagel.network.model.FileMetadata.`AccessMode`>(), accessMode)
                }
                13 -> {
                    password = decodeNullableSerializableElement(descriptor, 13, String.serializer(), password)
                }
                14 -> {
                    passwordHint = decodeNullableSerializableElement(descriptor, 14, String.serializer(), passwordHint)
                }
                15 -> {
                    accessRole = decodeNullableSerializableElement(descriptor, 15, serializer<net.fenbevo.bagel.network.model.FileMetadata.`AccessRole`>(), accessRole)
                }
                16 -> {
                    inviteRole = decodeNullableSerializableElement(descriptor, 16, serializer<net.fenbevo.bagel.network.model.FileMetadata.`InviteRole`>(), inviteRole)
                }
                17 -> {
                    teammateRole = decodeNullableSerializableElement(descriptor, 17, serializer<net.fenbevo.bagel.network.model.FileMetadata.`TeammateRole`>(), teammateRole)
                }
                18 -> {
                    spaceMemberRole = decodeNullableSerializableElement(descriptor, 18, serializer<net.fenbevo.bagel.network.model.FileMetadata.`SpaceMemberRole`>(), spaceMemberRole)
                }
                19 -> {
                    quarantineStatus = decodeNullableSerializableElement(descriptor, 19, serializer<net.fenbevo.bagel.network.model.FileMetadata.`QuarantineStatus`>(), quarantineStatus)
                }
                20 -> {
                    quarantinedAt = decodeNullableSerializableElement(descriptor, 20, String.serializer(), quarantinedAt)
                }
                21 -> {
                    quarantineReason = decodeNullableSerializableElement(descriptor, 21, String.serializer(), quarantineReason)
                }
                // Any index other than 0 to 21 and DECODE_DONE, such as
                // CompositeDecoder.UNKNOWN_NAME, stops decoding with UnknownFieldException.
                // Whether an unrecognised key reaches this branch at all depends on the format.
                CompositeDecoder.DECODE_DONE -> break@loop
                else -> throw UnknownFieldException(index)
            }
        }

        // If any of the six required keys was absent, its variable is still null and a
        // MissingFieldException is thrown before a FileMetadata is built. Optional values pass
        // through as decoded.
        FileMetadata(
            name = name ?: throw MissingFieldException("name", descriptor.serialName),
            parentFolderId = parentFolderId ?: throw MissingFieldException("parentFolderId", descriptor.serialName),
            createdTime = createdTime ?: throw MissingFieldException("createdTime", descriptor.serialName),
            modifiedTime = modifiedTime ?: throw MissingFieldException("modifiedTime", descriptor.serialName),
            fenbevoId = fenbevoId ?: throw MissingFieldException("fenbevoId", descriptor.serialName),
            fileId = fileId ?: throw MissingFieldException("fileId", descriptor.serialName),
            size = size,
            type = type,
            meta = meta,
            teamId = teamId,
            spaceId = spaceId,
            fileType = fileType,
            accessMode = accessMode,
            password = password,
            passwordHint = passwordHint,
            accessRole = accessRole,
            inviteRole = inviteRole,
            teammateRole = teammateRole,
            spaceMemberRole = spaceMemberRole,
            quarantineStatus = quarantineStatus,
            quarantinedAt = quarantinedAt,
            quarantineReason = quarantineReason,
        )
    }

    /**
     * Elements are written in index order, whatever order they were read in, so decoding and then
     * encoding again can reorder keys.
     */
    override fun serialize(encoder: Encoder, value: FileMetadata) = encoder.encodeStructure(descriptor) {
        // The required strings are written unconditionally, with no check against defaults.
        encodeStringElement(descriptor, 0, value.name)
        encodeStringElement(descriptor, 1, value.parentFolderId)
        encodeStringElement(descriptor, 2, value.createdTime)
        encodeStringElement(descriptor, 3, value.modifiedTime)
        encodeStringElement(descriptor, 4, value.fenbevoId)
        encodeStringElement(descriptor, 5, value.fileId)
        // Example: with Json encodeDefaults off, shouldEncodeElementDefault returns false. size =
        // null then writes no "size" key, while size = 1024 writes "size": 1024. Decoding the
        // first output gives size = null again. With encodeDefaults on, a null size is written as
        // an explicit null.
        if (shouldEncodeElementDefault(descriptor, 6) || value.size != null) {
            encodeNullableSerializableElement(descriptor, 6, Long.serializer(), value.size)
        }
        // Each following block applies the same rule to its own index. A new optional element
        // needs a matching index here, in the descriptor and in a decode branch.
        if (shouldEncodeElementDefault(descriptor, 7) || value.type != null) {
            encodeNullableSerializableElement(descriptor, 7, serializer<net.fenbevo.bagel.network.model.FileMetadata.`Type`>(), value.type)
        }
        if (shouldEncodeElementDefault(descriptor, 8) || value.meta != null) {
            encodeNullableSerializableElement(descriptor, 8, kotlinx.serialization.builtins.MapSerializer(String.serializer(), String.serializer()), value.meta)
        }
        if (shouldEncodeElementDefault(descriptor, 9) || value.teamId != null) {
            encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.teamId)
        }
        if (shouldEncodeElementDefault(descriptor, 10) || value.spaceId != null) {
            encodeNullableSerializableElement(descriptor, 10, String.serializer(), value.spaceId)
        }
        if (shouldEncodeElementDefault(descriptor, 11) || value.fileType != null) {
            encodeNullableSerializableElement(descriptor, 11, serializer<net.fenbevo.bagel.network.model.FileMetadata.`FileType`>(), value.fileType)
        }
        if (shouldEncodeElementDefault(descriptor, 12) || value.accessMode != null) {
            encodeNullableSerializableElement(descriptor, 12, serializer<net.fenbevo.bagel.network.model.FileMetadata.`AccessMode`>(), value.accessMode)
        }
        if (shouldEncodeElementDefault(descriptor, 13) || value.password != null) {
            encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.password)
        }
        if (shouldEncodeElementDefault(descriptor, 14) || value.passwordHint != null) {
            encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.passwordHint)
        }
        if (shouldEncodeElementDefault(descriptor, 15) || value.accessRole != null) {
            encodeNullableSerializableElement(descriptor, 15, serializer<net.fenbevo.bagel.network.model.FileMetadata.`AccessRole`>(), value.accessRole)
        }
        if (shouldEncodeElementDefault(descriptor, 16) || value.inviteRole != null) {
            encodeNullableSerializableElement(descriptor, 16, serializer<net.fenbevo.bagel.network.model.FileMetadata.`InviteRole`>(), value.inviteRole)
        }
        if (shouldEncodeElementDefault(descriptor, 17) || value.teammateRole != null) {
            encodeNullableSerializableElement(descriptor, 17, serializer<net.fenbevo.bagel.network.model.FileMetadata.`TeammateRole`>(), value.teammateRole)
        }
        if (shouldEncodeElementDefault(descriptor, 18) || value.spaceMemberRole != null) {
            encodeNullableSerializableElement(descriptor, 18, serializer<net.fenbevo.bagel.network.model.FileMetadata.`SpaceMemberRole`>(), value.spaceMemberRole)
        }
        if (shouldEncodeElementDefault(descriptor, 19) || value.quarantineStatus != null) {
            encodeNullableSerializableElement(descriptor, 19, serializer<net.fenbevo.bagel.network.model.FileMetadata.`QuarantineStatus`>(), value.quarantineStatus)
        }
        if (shouldEncodeElementDefault(descriptor, 20) || value.quarantinedAt != null) {
            encodeNullableSerializableElement(descriptor, 20, String.serializer(), value.quarantinedAt)
        }
        if (shouldEncodeElementDefault(descriptor, 21) || value.quarantineReason != null) {
            encodeNullableSerializableElement(descriptor, 21, String.serializer(), value.quarantineReason)
        }
    }
}
