/*
 * Serializable body of four required string fields, none nullable or defaulted.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class VerifySkuOrderBody(
    val subscriptionId: String,
    val token: String,
    val log: String,
    val type: String
)
