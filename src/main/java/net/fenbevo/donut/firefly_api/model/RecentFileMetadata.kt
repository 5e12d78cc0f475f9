package net.fenbevo.donut.firefly_api.model

/**
 * An entry of the recent files list (the recent_file table): a cloud file the user worked on, or
 * a local document (isDocument, whose id is its uri).
 */
data class RecentFileMetadata(
    override val id: String,
    override val name: String,
    override val parentFolderId: String = "",
    override val createdTime: String? = "",
    override val modifiedTime: String = "",
    override val fenbevoId: String = "",
    override val propertySize: Long? = null,
    override val accessMode: FileMetadataAccessMode? = null,
    override val type: FileMetadataType? = null,
    override val isDocument: Boolean = false,
    override val teamId: String? = null,
    override val spaceId: String? = null,
    override val accessRole: FileMetadataAccessRole? = null,
    override val inviteRole: FileMetadataInviteRole? = null,
    override val teammateRole: FileMetadataTeammateRole? = null,
    override val spaceMemberRole: FileMetadataSpaceMemberRole? = null,
    override val childCount: Int? = null,
) : FireflyFileMetadata

/**
 * A record of the recent files list is the cloud file's metadata.
 */
typealias CloudStorageFile = NetworkDriveFileMetadata

fun ListRecentFilesRecordsResponse.asRecentFileMetadata(): List<RecentFileMetadata> = files.map {
    RecentFileMetadata(
        id = if (it.type == FileMetadataType.Folder) it.folderId else it.fileId,
        name = it.name,
        parentFolderId = it.parentFolderId,
        createdTime = it.createdTime,
        modifiedTime = it.modifiedTime,
        fenbevoId = it.fenbevoId,
        propertySize = it.propertySize,
        accessMode = it.accessMode,
        type = it.type,
        teamId = it.teamId,
        spaceId = it.spaceId,
        accessRole = it.accessRole,
        inviteRole = it.inviteRole,
        teammateRole = it.teammateRole,
        spaceMemberRole = it.spaceMemberRole,
        childCount = it.childCount,
    )
}
