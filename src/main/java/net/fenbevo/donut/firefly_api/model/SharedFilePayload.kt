/*
 * Holds one shared file's metadata for Gson, with each property bound to its JSON key by
 * @SerializedName. The seven fields from name through size must be passed on construction, while
 * the type, meta map, team, space, password and role fields default to null when omitted.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * propertySize maps to the JSON key "size" and is a BigDecimal, so a large byte count parses
 * without rounding.
 */
data class SharedFilePayload(
    @SerializedName("name")
    val name: String,

    @SerializedName("parentFolderId")
    val parentFolderId: String,

    @SerializedName("createdTime")
    val createdTime: String,

    @SerializedName("modifiedTime")
    val modifiedTime: String,

    @SerializedName("fenbevoId")
    val fenbevoId: String,

    @SerializedName("fileId")
    val fileId: String,

    @SerializedName("size")
    val propertySize: BigDecimal,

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
    val accessRole: AccessRole? = null,

    @SerializedName("inviteRole")
    val inviteRole: InviteRole? = null,

    @SerializedName("teammateRole")
    val teammateRole: TeammateRole? = null,

    @SerializedName("teamName")
    val teamName: String? = null
)
