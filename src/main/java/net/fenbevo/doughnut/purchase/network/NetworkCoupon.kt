/*
 * Holds a coupon reply parsed from JSON, with the status code taken from the "_code" key.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
class NetworkCoupon(
    val discount: Int,
    @SerializedName("fixed_discount") val fixedDiscount: String,
    @SerializedName("_code") val code: Int
)
