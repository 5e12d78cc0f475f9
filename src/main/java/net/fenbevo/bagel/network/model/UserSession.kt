/*
 * Serializable session pair; both status and token are required when decoding.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class UserSession(
    val status: String,
    val token: String
)
