/*
 * Serializable wrapper whose team field has no default, so decoding fails when it is missing.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetTeamMetadataResponse(
    val team: TeamMetadata,
)
