/*
 * Details of a redeem code, with day, month, description and license type.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson maps "_code" to code and "code" to redeemCode, so swapping these annotations would mix up
 * status and code.
 */
@Keep
data class RedeemCodeStatus(
    @SerializedName("_code")
    val code: Int,
    @SerializedName("code")
    val redeemCode: String,
    val day: Int,
    val month: Int,
    val desc: String,
    @SerializedName("license_type")
    val licenseType: String,
)
