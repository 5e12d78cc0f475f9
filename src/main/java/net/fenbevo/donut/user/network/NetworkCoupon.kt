/*
 * Coupon response with an integer discount, fixed_discount kept as a string, and the _code result.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class NetworkCoupon(
    val discount: Int,
    @SerializedName("fixed_discount")
    val fixedDiscount: String,
    @SerializedName("_code")
    val code: Int
)
