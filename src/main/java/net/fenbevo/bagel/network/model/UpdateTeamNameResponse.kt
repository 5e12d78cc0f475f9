package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * Response object for updating team name
 */
@Serializable
data class UpdateTeamNameResponse(
    val metadata: TeamMetadata
)
