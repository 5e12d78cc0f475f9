/*
 * Models one entry listed in the trash. It carries the usual file metadata through
 * FireflyFileMetadata, plus the id of the trash parent it was listed under and the time it was
 * trashed. The companion object holds the fixed folder entries that form the trash's top level.
 */
package net.fenbevo.donut.firefly_api.model

import net.fenbevo.donut.R

/**
 * trashParentId defaults to parentFolderId, so an entry built without it is grouped under its
 * original folder. isDocument stays false and spaceMemberRole stays null unless a caller sets
 * them.
 */
data class TrashFileMetadata(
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
    val trashParentId: String = parentFolderId,
    val trashedDate: String? = null,
) : FireflyFileMetadata {
    /**
     * Both entries leave name empty and take their label from the string resource passed as
     * nameRes.
     */
    companion object {
        /**
         * The two entries of the trash's top level: the local documents' trash and the cloud
         * drive's trash.
         */
        val LOCAL_TRASH_PARENT = DriveFileMetadata(
            id = "local_trash",
            name = "",
            nameRes = R.string.firefly_local_trash,
            type = FileMetadataType.Folder,
            isDocument = true,
        )
        val CLOUD_TRASH_PARENT = DriveFileMetadata(
            id = "cloud_trash",
            name = "",
            nameRes = R.string.firefly_cloud_trash,
            type = FileMetadataType.Folder,
        )
    }
}
