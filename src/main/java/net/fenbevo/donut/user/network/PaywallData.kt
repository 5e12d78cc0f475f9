/*
 * Paywall list for one region, holding its PaywallItem entries.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class PaywallData(
    val region: String,
    val paywalls: List<PaywallItem>,
)
