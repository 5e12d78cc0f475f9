/*
 * Describes a team member, or an invitee, as a Gson-mapped data object. Only the team id and role
 * are required. Everything else is nullable, so a record can name a teammate by user id or by
 * email and can carry invite details and a join time when they are present. The nested enums map
 * fixed JSON strings to constants.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class TeammatePayload(

    @SerializedName("teamId")
    val teamId: kotlin.String,

    @SerializedName("role")
    val role: TeammatePayload.Role,

    @SerializedName("userId")
    val userId: kotlin.String? = null,

    @SerializedName("email")
    val email: kotlin.String? = null,

    @SerializedName("type")
    val type: TeammatePayload.Type? = null,

    @SerializedName("inviteMethod")
    val inviteMethod: TeammatePayload.InviteMethod? = null,

    @SerializedName("inviteStatus")
    val inviteStatus: TeammatePayload.InviteStatus? = null,

    @SerializedName("inviteTime")
    val inviteTime: kotlin.String? = null,

    @SerializedName("joinedTime")
    val joinedTime: kotlin.String? = null

) {

    enum class Type(val value: kotlin.String){
        @SerializedName(value = "teammate") teammate("teammate");
    }

    /**
     * These are the same four role strings as the team space member role, but the two are separate
     * types and cannot be assigned to each other.
     */
    enum class Role(val value: kotlin.String){
        @SerializedName(value = "owner") owner("owner"),
        @SerializedName(value = "admin") admin("admin"),
        @SerializedName(value = "viewer") viewer("viewer"),
        @SerializedName(value = "editor") editor("editor");
    }

    enum class InviteMethod(val value: kotlin.String){
        @SerializedName(value = "auto") auto("auto"),
        @SerializedName(value = "email") email("email"),
        @SerializedName(value = "link") link("link");
    }

    /**
     * The invite status may be pending, accepted or limited. This field stays nullable alongside
     * inviteMethod and inviteTime.
     */
    enum class InviteStatus(val value: kotlin.String){
        @SerializedName(value = "pending") pending("pending"),
        @SerializedName(value = "accepted") accepted("accepted"),
        @SerializedName(value = "limited") limited("limited");
    }
}
