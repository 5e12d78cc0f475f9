/*
 * Builds the JSON request body for a new order from a domain User, a Product, an optional Coupon
 * and a PayWay. The only builder is create. It picks the currency from the user's region, puts the
 * product time into either extend or autorenew, and sends the price after the coupon is applied.
 * The fixed fields declared in the class body are sent with every body.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.fenbevo.donut.user.domain.Coupon
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.User
import net.fenbevo.donut.user.enums.PayWay

@Keep
data class OrderBody(
        val name: String,
        @SerializedName("invoice_email")
        val email: String,
        @SerializedName("fenbevo_id")
        val id: String,
        val currency: String,
        val extend: Int,
        @SerializedName("autorenew")
        val autoRenew: Int,
        val version: String,
        val amount: String,
        val channel: String,
        val coupon: String
) {
    /**
     * These are not constructor parameters, but Gson still writes them next to the constructor
     * fields when it serializes the body.
     */
    @SerializedName("key_version")
    val keyVersion = "90"
    val quantity = 1
    val type = "indi"
    val source = "android_native"

    companion object {
        /**
         * A CN user gets currency cny, extend set to product.time and autorenew 0. Any other user
         * gets usd, extend 0 and autorenew set to product.time. For example, a non-CN user with
         * time 12 gives extend 0 and autorenew 12. A null coupon is sent as an empty coupon
         * string.
         */
        fun create(
                user: User,
                product: Product,
                coupon: Coupon?,
                payingWay: PayWay
        ) =
                OrderBody(
                        name = user.name,
                        email = user.email,
                        id = user.fenbevoId,
                        currency = if (user.isCn) "cny" else "usd",
                        extend = if (user.isCn) product.time else 0,
                        autoRenew = if (user.isCn) 0 else product.time,
                        version = product.type.value,
                        amount = product.getDiscountedPrice(coupon),
                        channel = payingWay.channel,
                        coupon = coupon?.str ?: ""
                )
    }
}
