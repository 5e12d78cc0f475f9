/*
 * Holds one network drive file record, read from and written to JSON by Gson under the
 * SerializedName keys; it carries IDs, times as strings, optional size and child count, role enums
 * and a string map.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * The property propertySize is bound to the JSON key "size", so the key strings, not the Kotlin
 * names, set the JSON format; accessMode has no default even though it is nullable, so Kotlin
 * callers must pass it.
 */
data class NetworkDriveFileMetadata(
    @SerializedName("name")
    val name: String,
    @SerializedName("parentFolderId")
    val parentFolderId: String,
    @SerializedName("createdTime")
    val createdTime: String? = null,
    @SerializedName("modifiedTime")
    val modifiedTime: String,
    @SerializedName("fenbevoId")
    val fenbevoId: String,
    @SerializedName("fileId")
    val fileId: String,
    @SerializedName("size")
    val propertySize: Long? = null,
    @SerializedName("accessMode")
    val accessMode: FileMetadataAccessMode?,
    @SerializedName("type")
    val type: FileMetadataType? = null,
    @SerializedName("meta")
    val meta: Map<String, String>? = null,
    @SerializedName("teamId")
    val teamId: String? = null,
    @SerializedName("spaceId")
    val spaceId: String? = null,
    @SerializedName("accessRole")
    val accessRole: FileMetadataAccessRole? = null,
    @SerializedName("inviteRole")
    val inviteRole: FileMetadataInviteRole? = null,
    @SerializedName("teammateRole")
    val teammateRole: FileMetadataTeammateRole? = null,
    @SerializedName("spaceMemberRole")
    val spaceMemberRole: FileMetadataSpaceMemberRole? = null,
    @SerializedName("folderId")
    val folderId: String,
    @SerializedName("childCount")
    val childCount: Int? = null,
)
