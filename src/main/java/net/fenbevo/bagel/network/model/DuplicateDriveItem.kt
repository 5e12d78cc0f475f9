/*
 * Maps a drive item to and from JSON, with each property bound to its key through SerialName. The
 * five string fields name, parentFolderId, createdTime, modifiedTime and fenbevoId have no
 * default, so decoding fails when any of them is absent. Every other field defaults to null and
 * may be missing from the input.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Times are kept as raw strings and are not parsed here, and childCount is a Double rather than an
 * integer. Under the default kotlinx Json settings, optional fields left at null are omitted when
 * encoding.
 */
@Serializable

data class DuplicateDriveItem (

    @SerialName(value = "name") val name: kotlin.String,

    @SerialName(value = "parentFolderId") val parentFolderId: kotlin.String,

    @SerialName(value = "createdTime") val createdTime: kotlin.String,

    @SerialName(value = "modifiedTime") val modifiedTime: kotlin.String,

    @SerialName(value = "fenbevoId") val fenbevoId: kotlin.String,

    @SerialName(value = "folderId") val folderId: kotlin.String? = null,

    @SerialName(value = "size") val size: kotlin.Long? = null,

    @SerialName(value = "fileId") val fileId: kotlin.String? = null,

    @SerialName(value = "type") val type: DriveItemType? = null,

    @SerialName(value = "meta") val meta: kotlin.collections.Map<kotlin.String, kotlin.String>? = null,

    @SerialName(value = "teamId") val teamId: kotlin.String? = null,

    @SerialName(value = "spaceId") val spaceId: kotlin.String? = null,

    @SerialName(value = "childCount") val childCount: kotlin.Double? = null,

    @SerialName(value = "fileType") val fileType: FileType? = null,

    @SerialName(value = "accessMode") val accessMode: AccessMode? = null,

    @SerialName(value = "password") val password: kotlin.String? = null,

    @SerialName(value = "passwordHint") val passwordHint: kotlin.String? = null,

    @SerialName(value = "accessRole") val accessRole: AccessRole? = null,

    @SerialName(value = "inviteRole") val inviteRole: InviteRole? = null,

    @SerialName(value = "teammateRole") val teammateRole: TeammateRole? = null,

    @SerialName(value = "spaceMemberRole") val spaceMemberRole: SpaceMemberRole? = null

)
