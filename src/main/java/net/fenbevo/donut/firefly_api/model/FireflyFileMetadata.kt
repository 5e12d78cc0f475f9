package net.fenbevo.donut.firefly_api.model

import androidx.annotation.StringRes
import app.service.AppEnvironment

/**
 * A file or folder as the drive's lists show it: a cloud file (drive, trash, recent, shared) or a
 * local document (isDocument, whose id is its uri). nameRes and parentTitleRes are 0 unless a
 * list gives the entry a fixed title.
 */
interface FireflyFileMetadata {
    val id: String
    val name: String
    @get:StringRes
    val nameRes: Int get() = 0
    @get:StringRes
    val parentTitleRes: Int get() = 0
    val parentFolderId: String
    val createdTime: String?
    val modifiedTime: String
    val fenbevoId: String
    val propertySize: Long?
    val accessMode: FileMetadataAccessMode?
    val type: FileMetadataType?
    val isDocument: Boolean
    val teamId: String?
    val spaceId: String?
    val accessRole: FileMetadataAccessRole?
    val inviteRole: FileMetadataInviteRole?
    val teammateRole: FileMetadataTeammateRole?
    val spaceMemberRole: FileMetadataSpaceMemberRole?
    val childCount: Int?
}

val FireflyFileMetadata.isFolder: Boolean
    get() = type == FileMetadataType.Folder

/**
 * The web address of a cloud file, on the app's server.
 */
fun FireflyFileMetadata.getShareLink(): String = "${AppEnvironment.baseUrl}/share/$id"

/**
 * The folders above an entry, root first.
 */
interface FireflyParents {
    val id: String
    val parents: List<DriveFileMetadata>
}

/**
 * The folders above the drive folder with this id (the drive_parents table).
 */
data class DriveParents(
    override val id: String,
    override val parents: List<DriveFileMetadata>,
) : FireflyParents
