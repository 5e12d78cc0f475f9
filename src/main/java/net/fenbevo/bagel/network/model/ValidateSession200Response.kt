package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

/**
 * Decoding requires fenbevoId; token becomes null when the key is absent.
 */
@Serializable
data class ValidateSession200Response(
    val fenbevoId: String,
    val token: String? = null
)
