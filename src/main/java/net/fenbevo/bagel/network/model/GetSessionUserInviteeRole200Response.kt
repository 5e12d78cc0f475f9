/*
 * Serializable wrapper for an optional Role, which decodes to null when the field is missing.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetSessionUserInviteeRole200Response(
    val role: Role? = null,
)
