/*
 * Holds one joined team as Gson reads it from JSON, with each field keyed by its @SerializedName.
 * Every field but teamId has a Kotlin default, so an instance built by hand needs only the id.
 * teamSpaces defaults to null rather than an empty list.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * @param type 团队
 */

data class JoinedTeamPayload (

    @SerializedName("teamId")
    val teamId: kotlin.String,

    @SerializedName("name")
    val name: kotlin.String = "",

    @SerializedName("creator")
    val creator: kotlin.String = "",

    @SerializedName("type")
    val type: JoinedTeamPayload.Type = JoinedTeamPayload.Type.Team,

    @SerializedName("createdTime")
    val createdTime: kotlin.String = "",

    @SerializedName("modifiedTime")
    val modifiedTime: kotlin.String = "",

    @SerializedName("role")
    val role: TeamRole = TeamRole.Owner,

    @SerializedName("imageUrl")
    val imageUrl: kotlin.String = "",

    @SerializedName("joinedTime")
    val joinedTime: kotlin.String = "",

    @SerializedName("teamSpaces")
    val teamSpaces: kotlin.collections.List<JoinedTeamSpacePayload>? = null

) {

    /**
    * 团队
    * Values: Team
    */
    enum class Type(val value: kotlin.String) {

        /**
         * This is the only constant, so JSON "team" is the only value mapped.
         */
        @SerializedName(value = "team") Team("team");

    }

    }
