/*
 * Describes one serializable file record with names, identifiers, timestamps kept as plain
 * strings, and optional sharing, role, quarantine and team details.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * The first six properties have no default, so kotlinx.serialization rejects a payload that omits
 * any of them. Every later property defaults to null and may be absent.
 */
@Serializable
data class SharedWithMeByTeamResponseFilesInner (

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

    val quarantineStatus: QuarantineStatus? = null,

    val quarantinedAt: String? = null,

    val quarantineReason: String? = null,

    val teamName: String? = null,

    val from: FromSource? = null

)
