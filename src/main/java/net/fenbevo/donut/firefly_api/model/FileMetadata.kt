/*
 * Holds one file or folder record as Gson reads and writes it, with each field tied to its JSON
 * key by SerializedName. The enums in this package supply the values for type, access mode and the
 * three role fields.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. Gson can use that
 * constructor, so keys missing from the JSON keep these defaults: size zero and accessRole Viewer,
 * for example. The JSON key size is stored in propertySize.
 */
data class FileMetadata (

    @SerializedName("name")
    val name: String = "",

    @SerializedName("parentFolderId")
    val parentFolderId: String = "",

    @SerializedName("createdTime")
    val createdTime: String = "",

    @SerializedName("modifiedTime")
    val modifiedTime: String = "",

    @SerializedName("fenbevoId")
    val fenbevoId: String = "",

    @SerializedName("fileId")
    val fileId: String = "",

    @SerializedName("size")
    val propertySize: BigDecimal = BigDecimal.ZERO,

    @SerializedName("type")
    val type: FileMetadataType? = null,

    @SerializedName("meta")
    val meta: Map<String, String>? = null,

    @SerializedName("teamId")
    val teamId: String? = null,

    @SerializedName("spaceId")
    val spaceId: String? = null,

    @SerializedName("accessMode")
    val accessMode: FileMetadataAccessMode? = null,

    @SerializedName("password")
    val password: String? = null,

    @SerializedName("accessRole")
    val accessRole: FileMetadataAccessRole = FileMetadataAccessRole.Viewer,

    @SerializedName("inviteRole")
    val inviteRole: FileMetadataInviteRole? = null,

    @SerializedName("teammateRole")
    val teammateRole: FileMetadataTeammateRole = FileMetadataTeammateRole.Editor,

    @SerializedName("spaceMemberRole")
    val spaceMemberRole: FileMetadataSpaceMemberRole = FileMetadataSpaceMemberRole.Editor
)
