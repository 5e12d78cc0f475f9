/*
 * Serializable models for team and space calls: listing joined teams and a team's spaces, creating
 * folders, team spaces and teams, and a folder's metadata. Classes whose serializer carries the
 * `$$serializer` suffix add a secondary constructor that takes a seen bitmask and nullable values,
 * passes the required bits to requireFields, then asserts those values non-null. Companion arrays
 * keep per-property serializers by index, and the internal cast() retypes such arrays to
 * Array<KSerializer<Any>>, which Files.kt in this package uses as well.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import model.requireFields

/**
 * Aliases of model's team and space enums, the same types under this package's names.
 */
typealias TeamType = model.TeamType
typealias TeamRole = model.TeamRole
typealias SpaceType = model.SpaceType
typealias SpaceRole = model.SpaceRole

@Serializable
enum class SpaceVisibility { Public, Private }

@Serializable
enum class SpaceCategory { Default, Project }

/**
 * The only property is optional, so an empty request is valid.
 */
@Serializable(with = ListJoinedTeamsV2RequestSerializer::class)
data class ListJoinedTeamsV2Request(val isSortList: Boolean? = null)

@Serializable(with = ListJoinedTeamsV2ResponseSerializer::class)
data class ListJoinedTeamsV2Response(val teams: List<ListJoinedTeamsV2ResponseTeamsInner>)

/**
 * The six leading properties are required; imageUrl, role and joinedTime default to null.
 */
@Serializable(with = ListJoinedTeamsV2ResponseTeamsInnerSerializer::class)
data class ListJoinedTeamsV2ResponseTeamsInner(
    val teamId: String,
    val creator: String,
    val name: String,
    val type: TeamType,
    val createdTime: String,
    val modifiedTime: String,
    val imageUrl: String? = null,
    val role: TeamRole? = null,
    val joinedTime: String? = null,
)

@Serializable(with = ListSpaceByTeamRequestSerializer::class)
data class ListSpaceByTeamRequest(val teamId: String)

@Serializable(with = ListSpaceByTeamResponseSerializer::class)
data class ListSpaceByTeamResponse(val teamSpaces: List<ListSpaceByTeamResponseTeamSpacesInner>) {
    companion object {
        /**
         * One slot, for teamSpaces.
         */
        val serializers: Array<KSerializer<Any>> = arrayOf(ListSerializer(ListSpaceByTeamResponseTeamSpacesInnerSerializer)).cast()
    }
}

/**
 * Eleven properties are required, teamId through joinedTime; category, role, starred and joined
 * may be absent.
 */
@Serializable(with = ListSpaceByTeamResponseTeamSpacesInnerSerializer::class)
data class ListSpaceByTeamResponseTeamSpacesInner(
    val teamId: String,
    val spaceId: String,
    val creator: String,
    val type: SpaceType,
    val name: String,
    val createdTime: String,
    val modifiedTime: String,
    val visibility: SpaceVisibility,
    val imageUrl: String,
    val userId: String,
    val joinedTime: String,
    val category: SpaceCategory? = null,
    val role: SpaceRole? = null,
    val starred: Boolean? = null,
    val joined: Boolean? = null,
) {
    companion object {
        /** Slots 3, 7, 11 and 12 serve type, visibility, category and role. */
        val serializers: Array<KSerializer<Any>> = Array<KSerializer<*>>(15) {
            when (it) {
                3 -> SpaceType.serializer()
                7 -> SpaceVisibility.serializer()
                11 -> SpaceCategory.serializer()
                else -> SpaceRole.serializer()
            }
        }.cast()
    }
}

@Serializable(with = `CreateFolderRequest$$serializer`::class)
data class CreateFolderRequest(val folderName: String, val parentFolderId: String? = null) {
    /**
     * 0x1 marks folderName; parentFolderId passes through, null when absent.
     */
    constructor(seen: Int, folderName: String?, parentFolderId: String?) : this(
        folderName.also { requireFields(seen, 0x1, `CreateFolderRequest$$serializer`.descriptor) }!!, parentFolderId,
    )
}

@Serializable(with = `CreateFolderResponse$$serializer`::class)
data class CreateFolderResponse(val metadata: FolderMetadata) {
    /**
     * metadata is the single required property, bit 0x1.
     */
    constructor(seen: Int, metadata: FolderMetadata?) : this(
        metadata.also { requireFields(seen, 0x1, `CreateFolderResponse$$serializer`.descriptor) }!!,
    )
}

/**
 * The six leading strings are required; childCount is a Double, while size is a Long.
 */
@Serializable(with = FolderMetadataSerializer::class)
data class FolderMetadata(
    val name: String,
    val parentFolderId: String,
    val createdTime: String,
    val modifiedTime: String,
    val fenbevoId: String,
    val folderId: String,
    val type: Type? = null,
    val meta: Map<String, String>? = null,
    val teamId: String? = null,
    val spaceId: String? = null,
    val size: Long? = null,
    val childCount: Double? = null,
) {
    /**
     * Type has one value, Folder.
     */
    @Serializable
    enum class Type { Folder }
}

/**
 * The cast passes at run time because the array's element type is erased to KSerializer; only the
 * static type changes, so each caller must make sure the serializers fit their slots.
 */
@Suppress("UNCHECKED_CAST")
internal fun Array<out KSerializer<*>>.cast() = this as Array<KSerializer<Any>>

/**
 * Another name for SpaceVisibility, the same enum.
 */
typealias TeamSpaceVisibility = SpaceVisibility

@Serializable(with = `CreateTeamSpaceRequest$$serializer`::class)
data class CreateTeamSpaceRequest(val name: String, val visibility: TeamSpaceVisibility) {
    /**
     * 0x3 = 0b11 covers name and visibility, both required.
     */
    constructor(seen: Int, name: String?, visibility: TeamSpaceVisibility?) : this(
        name.also { requireFields(seen, 0x3, `CreateTeamSpaceRequest$$serializer`.descriptor) }!!, visibility!!,
    )

    companion object {
        // This array keeps KSerializer<*> and is not passed through cast().
        val childSerializers: Array<KSerializer<*>> =
            arrayOf(String.serializer(), SpaceVisibility.serializer())
    }
}

@Serializable(with = `CreateTeamRequest$$serializer`::class)
data class CreateTeamRequest(val name: String) {
    /**
     * 0x1 marks name, the only property.
     */
    constructor(seen: Int, name: String?) : this(
        name.also { requireFields(seen, 0x1, `CreateTeamRequest$$serializer`.descriptor) }!!,
    )
}

@Serializable(with = `CreateTeamResponse$$serializer`::class)
data class CreateTeamResponse(val metadata: TeamMetadata) {
    /**
     * 0x1 marks metadata, the only property.
     */
    constructor(seen: Int, metadata: TeamMetadata?) : this(
        metadata.also { requireFields(seen, 0x1, `CreateTeamResponse$$serializer`.descriptor) }!!,
    )
}
