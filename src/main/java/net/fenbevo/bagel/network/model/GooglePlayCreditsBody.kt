/*
 * Serializable request body for Google Play credits, carrying product ID and purchase token, with
 * appName fixed by default and team optional.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class GooglePlayCreditsBody(
    val appName: String = "donut",
    val productId: String,
    val purchaseToken: String,
    val teamId: String? = null
)
