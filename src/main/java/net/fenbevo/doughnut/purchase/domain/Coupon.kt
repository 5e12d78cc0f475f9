/*
 * A serializable coupon: a percent discount, or, when that is 0, a fixed amount from
 * fixedDiscount.
 */
package net.fenbevo.doughnut.purchase.domain

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Coupon(
    val str: String,
    val discount: Int,
    val fixedDiscount: String
) : Serializable
