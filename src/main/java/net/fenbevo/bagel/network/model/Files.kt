/*
 * Serializable request and response models for drive calls: removing and moving items, listing
 * trash, files shared with the user, recent files, the session profile and token login. Most
 * classes name their own serializer object, and many add a secondary constructor that takes a seen
 * bitmask and nullable decoded values. Required values are first passed, with a mask of their
 * bits, to requireFields and then asserted non-null, while optional ones pass through as they
 * came. The companion arrays hold one serializer per property, indexed in declaration order, and
 * are retyped through cast() from Teams.kt.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import model.requireFields

/**
 * Re-exports of model's enums under this package; each alias is the same type, not a new one.
 */
typealias DriveItemType = model.DriveItemType
typealias QuarantineStatus = model.QuarantineStatus
typealias AccessMode = model.AccessMode
typealias AccessRole = model.AccessRole
typealias InviteRole = model.InviteRole
typealias TeammateRole = model.TeammateRole
typealias SpaceMemberRole = model.SpaceMemberRole
typealias FileType = model.FileType
typealias FromSource = model.FromSource

/** A trashed or shared item's kind. */
typealias ItemType = model.DriveItemType
/**
 * Second names for FileType and FromSource; being the same types, FileType.serializer() serves a
 * FileKind property too, as slots 7 and 11 of SharedFilePayload's serializers show.
 */
typealias FileKind = model.FileType
typealias ItemFrom = model.FromSource

/**
 * Both lists are optional, so a request can name only folders, only files, or both.
 */
@Serializable(with = DriveRemoveRequestSerializer::class)
data class DriveRemoveRequest(val folderIds: List<String>? = null, val fileIds: List<String>? = null) {
    /**
     * bitMask0 is not read: both properties default to null, so an absent field passed as null
     * gives the same object the default would.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(bitMask0: Int, folderIds: List<String>?, fileIds: List<String>?, marker: Unit = Unit) : this(folderIds, fileIds)
}

/** One folder of a path, from the top (the space) down. */
@Serializable
data class GetFolderPaths200ResponseParentsInner(val folderId: String, val name: String)

@Serializable(with = GetFolderPaths200ResponseSerializer::class)
data class GetFolderPaths200Response(val parents: List<GetFolderPaths200ResponseParentsInner>)

@Serializable(with = ListTrashByTeamRequestSerializer::class)
data class ListTrashByTeamRequest(val teamId: String, val folderId: String? = null) {
    /**
     * seen carries one bit per property in declaration order, and 0x1 is teamId, the only property
     * without a default; requireFields runs inside also, before !!, so it gets the mask first, and
     * !! throws only if teamId is still null after it returns.
     */
    constructor(seen: Int, teamId: String?, folderId: String?) : this(
        teamId.also { requireFields(seen, 0x1, ListTrashByTeamRequestSerializer.descriptor) }!!, folderId,
    )
}

/** A trashed folder above the listed items. */
@Serializable
data class ListTrashByTeamResponseParentsInner(val folderId: String, val name: String)

@Serializable(with = ListTrashByTeamResponseSerializer::class)
data class ListTrashByTeamResponse(
    val parents: List<ListTrashByTeamResponseParentsInner>,
    val items: List<ListTrashByTeamResponseItemsInner>,
) {
    /**
     * Here seen comes last; 0x3 = 0b11 covers parents and items, the two properties, both
     * required.
     */
    constructor(parents: List<ListTrashByTeamResponseParentsInner>?, items: List<ListTrashByTeamResponseItemsInner>?, seen: Int) :
        this(parents.also { requireFields(seen, 0x3, ListTrashByTeamResponseSerializer.descriptor) }!!, items!!)

    companion object {
        // Index 0 serves parents and index 1 items; the item list uses
        // ListTrashByTeamResponseItemsInnerSerializer directly, the object that class's annotation
        // names.
        val serializers: Array<KSerializer<Any>> = arrayOf<KSerializer<*>>(
            ListSerializer(ListTrashByTeamResponseParentsInner.serializer()),
            ListSerializer(ListTrashByTeamResponseItemsInnerSerializer),
        ).cast()
    }
}

@Serializable(with = ListTrashByTeamResponseItemsInnerSerializer::class)
data class ListTrashByTeamResponseItemsInner(
    val metadata: TrashedItemMetadata,
    val trashedDate: String,
    val from: ItemFrom? = null,
    val teamName: String? = null,
) {
    /**
     * 0x3 covers metadata and trashedDate, the two leading properties without defaults; from and
     * teamName stay null when absent.
     */
    constructor(seen: Int, metadata: TrashedItemMetadata?, trashedDate: String?, from: ItemFrom?, teamName: String?) : this(
        metadata.also { requireFields(seen, 0x3, ListTrashByTeamResponseItemsInnerSerializer.descriptor) }!!,
        trashedDate!!, from, teamName,
    )

    companion object {
        val serializers: Array<KSerializer<Any>> = arrayOf<KSerializer<*>>(
            TrashedItemMetadata.serializer(), String.serializer(), ItemFrom.serializer(),
        ).cast()
    }
}

@Serializable(with = SharedWithMeByTeamRequestSerializer::class)
data class SharedWithMeByTeamRequest(val teamId: String) {
    /**
     * 0x1 is teamId, its only property.
     */
    constructor(seen: Int, teamId: String?) : this(
        teamId.also { requireFields(seen, 0x1, SharedWithMeByTeamRequestSerializer.descriptor) }!!,
    )
}

@Serializable(with = SharedWithMeByTeamResponseSerializer::class)
data class SharedWithMeByTeamResponse(val files: List<SharedFilePayload>) {
    constructor(seen: Int, files: List<SharedFilePayload>?) : this(
        files.also { requireFields(seen, 0x1, SharedWithMeByTeamResponseSerializer.descriptor) }!!,
    )

    companion object {
        // One slot, for files, whose elements are decoded by SharedFilePayloadSerializer.
        val serializers: Array<KSerializer<Any>> =
            arrayOf<KSerializer<*>>(ListSerializer(SharedFilePayloadSerializer)).cast()
    }
}

/**
 * A single fileId, a list in fileIds, or both may be sent; each defaults to null.
 */
@Serializable(with = DeleteRecentFilesRecordsRequestSerializer::class)
data class DeleteRecentFilesRecordsRequest(val fileId: String? = null, val fileIds: List<String>? = null) {
    /**
     * As with DriveRemoveRequest, the mask is ignored because every property defaults to null.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(bitMask0: Int, fileId: String?, fileIds: List<String>?, marker: Unit = Unit) : this(fileId, fileIds)
}

/** Where a recent file is kept. */
@Serializable
enum class FileProvider { Fenbevo, Local }

/** A recently opened file. */
@Serializable
data class FileMetaData(
    val fileId: String,
    val name: String,
    val parentFolderId: String,
    val modifiedTime: String,
    val teamId: String? = null,
    val spaceId: String? = null,
    val quarantineStatus: QuarantineStatus? = null,
)

/**
 * All four properties are required, and there is no constructor taking a seen mask.
 */
@Serializable(with = ListRecentFilesRecordsResponseSerializer::class)
data class ListRecentFilesRecordsResponse(
    val fenbevoId: String,
    val files: List<FileMetaData>,
    val thirdPartyAccountId: String,
    val provider: FileProvider,
) {
    companion object {
        /**
         * Index order follows the properties: fenbevoId, files, thirdPartyAccountId, provider.
         */
        val serializers: Array<KSerializer<Any>> = arrayOf<KSerializer<*>>(
            String.serializer(), ListSerializer(FileMetaData.serializer()),
            String.serializer(), FileProvider.serializer(),
        ).cast()
    }
}

/** A file shared with the user. */
@Serializable(with = SharedFilePayloadSerializer::class)
data class SharedFilePayload(
    val name: String,
    val parentFolderId: String,
    val createdTime: String,
    val modifiedTime: String,
    val fenbevoId: String,
    val fileId: String,
    val size: Long? = null,
    val type: FileType? = null,
    val meta: Map<String, String>? = null,
    val teamId: String? = null,
    val spaceId: String? = null,
    val fileType: FileKind? = null,
    val accessMode: AccessMode? = null,
    val password: String? = null,
    val passwordHint: String? = null,
    val accessRole: AccessRole? = null,
    val inviteRole: InviteRole? = null,
    val teammateRole: TeammateRole? = null,
    val spaceMemberRole: SpaceMemberRole? = null,
    val teamName: String? = null,
) {
    /**
     * 0x3f = 0b111111 sets the six low bits, one for each leading property without a default, name
     * through fileId; the fourteen after them pass through and stay null when absent.
     */
    constructor(
        seen: Int, name: String?, parentFolderId: String?, createdTime: String?, modifiedTime: String?, fenbevoId: String?,
        fileId: String?, size: Long?, type: FileType?, meta: Map<String, String>?, teamId: String?, spaceId: String?,
        fileType: FileKind?, accessMode: AccessMode?, password: String?, passwordHint: String?, accessRole: AccessRole?,
        inviteRole: InviteRole?, teammateRole: TeammateRole?, spaceMemberRole: SpaceMemberRole?, teamName: String?,
    ) : this(
        name.also { requireFields(seen, 0x3f, SharedFilePayloadSerializer.descriptor) }!!, parentFolderId!!, createdTime!!,
        modifiedTime!!, fenbevoId!!, fileId!!, size, type, meta, teamId, spaceId, fileType, accessMode, password,
        passwordHint, accessRole, inviteRole, teammateRole, spaceMemberRole, teamName,
    )

    companion object {
        // Built by index over the 20 properties: slots 0–5 are the six leading strings, 6 is size,
        // 7 type, 8 meta, 11 fileType, 12 accessMode and 15–18 the four roles; teamId, spaceId,
        // password, passwordHint and teamName (9, 10, 13, 14, 19) take the String serializer.
        val serializers: Array<KSerializer<Any>> = Array<KSerializer<*>>(20) {
            when (it) {
                6 -> Long.serializer()
                7, 11 -> FileType.serializer()
                8 -> kotlinx.serialization.builtins.MapSerializer(String.serializer(), String.serializer())
                12 -> AccessMode.serializer()
                15 -> AccessRole.serializer()
                16 -> InviteRole.serializer()
                17 -> TeammateRole.serializer()
                18 -> SpaceMemberRole.serializer()
                else -> String.serializer()
            }
        }.cast()
    }
}

@Serializable(with = SessionUserProfileResponseSerializer::class)
data class SessionUserProfileResponse(val profile: UserProfile? = null, val csrfToken: String? = null) {
    /**
     * seen is not read: both properties default to null, so a missing one decodes to null.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(seen: Int, profile: UserProfile?, csrfToken: String?) : this(profile, csrfToken)
}

/** Moves folders and files into another folder. */
@Serializable(with = DriveMoveRequestSerializer::class)
data class DriveMoveRequest(
    val toParentFolderId: String,
    val folderIds: List<String>? = null,
    val fileIds: List<String>? = null,
    val contextualRequirements: DriveMoveRequestContextualRequirements? = null,
) {
    /**
     * The mask is not consulted; toParentFolderId is non-null by its type, so the caller must
     * already hold a value.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(
        bitMask0: Int, toParentFolderId: String, folderIds: List<String>?, fileIds: List<String>?,
        contextualRequirements: DriveMoveRequestContextualRequirements?,
    ) : this(toParentFolderId, folderIds, fileIds, contextualRequirements)
}

/** The move applies only while the items are still in [currentFolderId]. */
@Serializable(with = DriveMoveRequestContextualRequirementsSerializer::class)
data class DriveMoveRequestContextualRequirements(val currentFolderId: String? = null) {
    /**
     * The only property defaults to null, so the mask is not needed.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(bitMask0: Int, currentFolderId: String?) : this(currentFolderId)
}

/** Exchanges a sign-in service's token for a session. */
@Serializable(with = LoginByFenbevoTokenRequestSerializer::class)
data class LoginByFenbevoTokenRequest(val fenbevoToken: String) {
    /**
     * 0x1 marks fenbevoToken, the single required property.
     */
    constructor(seen: Int, fenbevoToken: String?) : this(
        fenbevoToken.also { requireFields(seen, 0x1, LoginByFenbevoTokenRequestSerializer.descriptor) }!!,
    )
}

@Serializable(with = LoginByFenbevoToken200ResponseSerializer::class)
data class LoginByFenbevoToken200Response(val token: String? = null) {
    /**
     * token may be absent; seen goes unused for the same reason.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(seen: Int, token: String?) : this(token)
}
