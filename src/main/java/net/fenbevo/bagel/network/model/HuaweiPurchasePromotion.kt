/*
 * Serializable promotion record with offer ID, user name, JWS string and expiry; all four fields
 * have defaults, so partial JSON still decodes.
 */
package net.fenbevo.bagel.network.model

import kotlinx.serialization.Serializable

@Serializable
data class HuaweiPurchasePromotion(
    val offerId: String = "",
    val applicationUserName: String = "",
    val jwsRepresentation: String = "",
    val expiresAt: Long = 0L
)
