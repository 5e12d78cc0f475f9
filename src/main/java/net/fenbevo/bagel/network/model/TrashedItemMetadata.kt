package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * Metadata of a trashed item
 */
@Serializable
data class TrashedItemMetadata(
    val name: String,
    val parentFolderId: String,
    val createdTime: String,
    val modifiedTime: String,
    val fenbevoId: String,
    val folderId: String? = null,
    val size: Long? = null,
    val fileId: String? = null,
    val type: ItemType? = null,
    val meta: Map<String, String>? = null,
    val teamId: String? = null,
    val spaceId: String? = null,
    val childCount: Double? = null,
    val fileType: FileType? = null,
    val accessMode: AccessMode? = null,
    val password: String? = null,
    val passwordHint: String? = null,
    val accessRole: AccessRole? = null,
    val inviteRole: InviteRole? = null,
    val teammateRole: TeammateRole? = null,
    val spaceMemberRole: SpaceMemberRole? = null
)
