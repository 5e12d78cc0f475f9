/*
 * Serializable response pairing an optional TeamProfile with an optional TeamCredit, both
 * defaulting to null.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetTeamProfileByIdResponse(
    val profile: TeamProfile? = null,
    val credit: TeamCredit? = null,
)
