/*
 * Immutable file or folder entry implementing FireflyFileMetadata. Only id and name are required;
 * every other field defaults to 0, an empty string, false or null. asDriveFileMetadata builds
 * these entries from network records.
 */
package net.fenbevo.donut.firefly_api.model

import androidx.annotation.StringRes

/**
 * The StringRes fields hold Android string resource ids, where 0 means no resource. createdTime is
 * nullable but modifiedTime is not.
 */
data class DriveFileMetadata (

    override val id: String,

    override val name: String,

    @StringRes
    override  val nameRes: Int = 0,

    @StringRes
    override val parentTitleRes: Int = 0,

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

    override val childCount: Int? = null
): FireflyFileMetadata
