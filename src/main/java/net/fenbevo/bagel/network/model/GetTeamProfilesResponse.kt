/*
 * Serializable response with a required profiles list and an optional String-keyed map of credits.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetTeamProfilesResponse(
    val profiles: List<TeamProfile>,
    val credits: Map<String, TeamCredit>? = null,
)
