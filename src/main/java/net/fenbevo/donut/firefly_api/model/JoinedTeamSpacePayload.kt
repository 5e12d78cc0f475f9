/*
 * Holds one user's membership in a team space, the element type of JoinedTeamPayload.teamSpaces.
 * teamId, spaceId, userId, joinedTime and spaceMetadata must be passed to the constructor. type,
 * role and starred default to null, so callers must handle their absence.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * @param starred teamspace是否已收藏
 */

data class JoinedTeamSpacePayload (

    @SerializedName("teamId")
    val teamId: kotlin.String,

    @SerializedName("spaceId")
    val spaceId: kotlin.String,

    @SerializedName("userId")
    val userId: kotlin.String,

    @SerializedName("joinedTime")
    val joinedTime: kotlin.String,

    @SerializedName("spaceMetadata")
    val spaceMetadata: TeamSpaceMetadata,

    @SerializedName("type")
    val type: JoinedTeamSpacePayload.Type? = null,

    @SerializedName("role")
    val role: TeamRole? = null,

    /* teamspace是否已收藏 */
    @SerializedName("starred")
    val starred: kotlin.Boolean? = null

) {

    /**
    * Values: SpaceMember
    */
    enum class Type(val value: kotlin.String) {

        /**
         * JSON "space-member" maps to this constant.
         */
        @SerializedName(value = "space-member") SpaceMember("space-member");

    }

    }
