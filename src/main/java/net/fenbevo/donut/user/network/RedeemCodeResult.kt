/*
 * Reads a redeem-code reply whose numeric status comes from the JSON key "_code".
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RedeemCodeResult(
    @SerializedName("_code")
    val code: Int,
)
