package net.fenbevo.donut.firefly_api.model

import com.google.gson.annotations.SerializedName

/**
 * The answers of the team and space requests.
 */
data class GetTeamProfilesResponse(
    @SerializedName("profiles") val profiles: List<TeamProfile>,
    @SerializedName("credits") val credits: Map<String, TeamCredit>,
)

data class TeamMetadataResponse(
    @SerializedName("metadata") val metadata: TeamMetadata,
)

data class GetTeamResponse(
    @SerializedName("team") val team: TeamMetadata,
)

data class TeamSpaceMetadataResponse(
    @SerializedName("metadata") val metadata: TeamSpaceMetadata,
)

data class GetSpaceMetadataResponse(
    @SerializedName("spaceMetadata") val spaceMetadata: TeamSpaceMetadata,
)

/**
 * A web page of the server (a team's or space's members or settings).
 */
data class UrlResponse(
    @SerializedName("url") val url: String,
)

data class RemoveTeammateRequest(
    @SerializedName("userId") val userId: String,
)

/**
 * An entry of a team's teammates is a teammate's payload.
 */
typealias ListTeammatesResponseTeammatesInner = TeammatePayload
