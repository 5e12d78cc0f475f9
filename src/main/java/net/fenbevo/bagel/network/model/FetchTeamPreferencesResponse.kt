/*
 * Wraps a required preferences list of TeamPreference values; an empty JSON array decodes to an
 * empty list.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable

data class FetchTeamPreferencesResponse (

    @SerialName(value = "preferences") val preferences: kotlin.collections.List<TeamPreference>

)
