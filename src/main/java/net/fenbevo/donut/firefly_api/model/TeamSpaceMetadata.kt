/*
 * Describes a team space as a Gson-mapped data object: ids, creator, name, type and visibility are
 * required, while timestamps, category and image URL are nullable and default to null. Type,
 * Visibility and Category are nested enums whose constants carry their JSON strings, so the object
 * can round-trip through JSON.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class TeamSpaceMetadata(

    @SerializedName("teamId")
    val teamId: kotlin.String,

    @SerializedName("spaceId")
    val spaceId: kotlin.String,

    @SerializedName("creator")
    val creator: kotlin.String,

    @SerializedName("type")
    val type: TeamSpaceMetadata.Type,

    @SerializedName("name")
    val name: kotlin.String,

    @SerializedName("createdTime")
    val createdTime: kotlin.String? = null,

    @SerializedName("modifiedTime")
    val modifiedTime: kotlin.String? = null,

    @SerializedName("visibility")
    val visibility: TeamSpaceMetadata.Visibility,

    @SerializedName("category")
    val category: TeamSpaceMetadata.Category? = null,

    @SerializedName("imageUrl")
    val imageUrl: kotlin.String? = null

) {

    /**
     * Type has only one constant, so any other type string in the JSON has no matching constant
     * here.
     */
    enum class Type(val value: kotlin.String){
        @SerializedName(value = "team-space") TeamSpace("team-space");
    }

    enum class Visibility(val value: kotlin.String){
        @SerializedName(value = "private") Private("private"),
        @SerializedName(value = "open") Open("open");
    }

    /**
     * The value property holds the same string as the annotation, which lets callers send the wire
     * form without Gson.
     */
    enum class Category(val value: kotlin.String){
        @SerializedName(value = "preset") Preset("preset"),
        @SerializedName(value = "normal") Normal("normal");
    }
}
