package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * Request body for updating team name
 */
@Serializable
data class UpdateTeamNameRequest(
    val name: String
)
