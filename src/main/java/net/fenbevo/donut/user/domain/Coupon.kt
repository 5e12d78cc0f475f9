/*
 * Serializable coupon: a percent discount, or, when discount is zero, the fixedDiscount JSON.
 */
package net.fenbevo.donut.user.domain

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Coupon(
    val str: String,
    val discount: Int,
    val fixedDiscount: String
) : Serializable
