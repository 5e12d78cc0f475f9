/*
 * Gson model wrapping the team spaces list read from "teamSpaces".
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class ListJoinedSpacesResponse(
    @SerializedName("teamSpaces")
    val teamSpaces: List<JoinedTeamSpacePayload>
)
