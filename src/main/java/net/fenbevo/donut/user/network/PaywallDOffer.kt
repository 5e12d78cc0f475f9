/*
 * Paywall discount offer: discount value, discounted and original amounts, optional SKU.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class PaywallDOffer(
    val discount: Int,
    val discountAmount: String,
    val originalAmount: String,
    val sku: String?,
)
