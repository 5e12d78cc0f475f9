/*
 * Serializable request in which teamId is required and ignoreCache is optional, defaulting to
 * null.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetTeamProfileByIdRequest(
    val teamId: String,
    val ignoreCache: Boolean? = null,
)
