/*
 * Gson model of a team's identity, creator, type and timestamps, turned into Team by toTeam.
 */
package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

data class TeamMetadata(
    @SerializedName("teamId") val teamId: String,
    @SerializedName("creator") val creator: String,
    @SerializedName("name") val name: String,
    @SerializedName("type") val type: Type,
    @SerializedName("createdTime") val createdTime: String,
    @SerializedName("modifiedTime") val modifiedTime: String
) {

    /**
     * Gson maps the JSON string team to the single constant.
     */
    enum class Type(val value: String) {
        @SerializedName("team") Team("team");
    }
}
