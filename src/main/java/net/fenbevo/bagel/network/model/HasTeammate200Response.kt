/*
 * Serializable response with one optional flag saying whether a teammate exists, null when
 * omitted.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HasTeammate200Response(
    val isTeammateExists: Boolean? = null
)
