/*
 * Serializable wrapper for an optional TeammatePayload, which defaults to null when absent.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetSessionUserTeammatePayload200Response(
    val teammatePayload: TeammatePayload? = null,
)
