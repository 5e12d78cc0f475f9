/*
 * Serializable request body carrying an optional password, which is null when not supplied.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GetSharedContentJsonRequest(
    val password: String? = null,
)
