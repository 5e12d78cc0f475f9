/*
 * Wraps a paywall reply: a numeric code, a type, a message and the PaywallData payload.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class PaywallResponse(
    val code: Int,
    val type: String,
    val msg: String,
    val data: PaywallData,
)
