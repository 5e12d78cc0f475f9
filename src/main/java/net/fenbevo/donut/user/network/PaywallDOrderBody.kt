/*
 * Order request body naming a channel; source defaults to "android_native".
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class PaywallDOrderBody(
    val channel: String,
    val source: String = "android_native"
)
