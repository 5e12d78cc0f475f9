/*
 * Serializable request whose only field, ignoreCache, is optional and defaults to null.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetTeamProfilesRequest(
    val ignoreCache: Boolean? = null,
)
