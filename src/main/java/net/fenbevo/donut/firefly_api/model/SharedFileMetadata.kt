package net.fenbevo.donut.firefly_api.model

/**
 * A cloud file that another user shared with this one (the shared_file table). Shared files are
 * never local documents.
 */
data class SharedFileMetadata(
    override val id: String,
    override val name: String,
    override val parentFolderId: String = "",
    override val createdTime: String? = "",
    override val modifiedTime: String = "",
    override val fenbevoId: String = "",
    override val propertySize: Long? = null,
    override val accessMode: FileMetadataAccessMode? = null,
    override val type: FileMetadataType? = null,
    override val teamId: String? = null,
    override val spaceId: String? = null,
    override val accessRole: FileMetadataAccessRole? = null,
    override val inviteRole: FileMetadataInviteRole? = null,
    override val teammateRole: FileMetadataTeammateRole? = null,
    override val spaceMemberRole: FileMetadataSpaceMemberRole? = null,
    override val childCount: Int? = null,
) : FireflyFileMetadata {
    override val isDocument: Boolean
        get() = false
}

/**
 * The access role of a shared file is the file's access role.
 */
typealias AccessRole = FileMetadataAccessRole

fun List<SharedFilePayload>.asSharedFileMetadata(): List<SharedFileMetadata> = map {
    SharedFileMetadata(
        id = it.fileId,
        name = it.name,
        parentFolderId = it.parentFolderId,
        createdTime = it.createdTime,
        modifiedTime = it.modifiedTime,
        fenbevoId = it.fenbevoId,
        propertySize = it.propertySize.toLong(),
        accessMode = it.accessMode,
        type = it.type,
        teamId = it.teamId,
        spaceId = it.spaceId,
        accessRole = it.accessRole,
        inviteRole = it.inviteRole?.let { role -> FileMetadataInviteRole.entries.firstOrNull { e -> e.value == role.value } },
        teammateRole = it.teammateRole?.let { role -> FileMetadataTeammateRole.entries.firstOrNull { e -> e.value == role.value } },
    )
}
