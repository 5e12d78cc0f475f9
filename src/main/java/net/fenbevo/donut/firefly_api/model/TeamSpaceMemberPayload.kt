/*
 * Models one user's membership in a team space as a data object that Gson maps field by field from
 * JSON keys. The team, space and user ids and the join time are required. Member type, role and
 * the starred flag are nullable and default to null when the object is built in Kotlin.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class TeamSpaceMemberPayload(

    @SerializedName("teamId")
    val teamId: kotlin.String,

    @SerializedName("spaceId")
    val spaceId: kotlin.String,

    @SerializedName("userId")
    val userId: kotlin.String,

    @SerializedName("joinedTime")
    val joinedTime: kotlin.String,

    @SerializedName("type")
    val type: TeamSpaceMemberPayload.Type? = null,

    @SerializedName("role")
    val role: TeamSpaceMemberPayload.Role? = null,

    @SerializedName("starred")
    val starred: kotlin.Boolean? = null

) {

    enum class Type(val value: kotlin.String){
        @SerializedName(value = "space-member") spaceMinusMember("space-member");
    }

    /**
     * Gson matches each constant by its SerializedName text, and value repeats that same string,
     * so changing a wire name means editing both.
     */
    enum class Role(val value: kotlin.String){
        @SerializedName(value = "owner") owner("owner"),
        @SerializedName(value = "admin") admin("admin"),
        @SerializedName(value = "viewer") viewer("viewer"),
        @SerializedName(value = "editor") editor("editor");
    }
}
