/*
 * Register payload pairing a token string with a Long time.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class RegisterPaywallDData(
    val pdToken: String,
    val time: Long,
)
