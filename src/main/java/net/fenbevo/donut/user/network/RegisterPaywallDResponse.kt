/*
 * Register reply combining a numeric code with its RegisterPaywallDData.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep

@Keep
data class RegisterPaywallDResponse(
    val code: Int,
    val data: RegisterPaywallDData,
)
