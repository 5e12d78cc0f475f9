/*
 * Envelope of the offer reply: a status code and its data.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class PaywallDOfferResponse(
    val code: Int,
    val data: PaywallDOfferResponseData,
)
