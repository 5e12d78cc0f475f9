/*
 * Gson model of joined teams; isPresetTeamCreated stays null when the JSON lacks it.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class ListJoinedTeamsResponse(
    @SerializedName("teams")
    val teams: List<JoinedTeamPayload>,
    @SerializedName("isPresetTeamCreated")
    val isPresetTeamCreated: Boolean? = null
)
