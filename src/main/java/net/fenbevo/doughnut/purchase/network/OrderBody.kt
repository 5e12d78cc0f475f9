/*
 * Builds the JSON body for creating an order from a user, a product, an optional coupon and a
 * paying way. The constructor values come from create, and four fixed properties are added to
 * every body.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import net.fenbevo.doughnut.purchase.domain.Coupon
import net.fenbevo.doughnut.purchase.domain.Product
import net.fenbevo.doughnut.purchase.enums.PayingWay
import net.fenbevo.doughnut.user.domain.User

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
     * Gson serializes body properties with initializers too, so these constants are sent with each
     * order.
     */
    @SerializedName("key_version")
    val keyVersion = "90"
    val quantity = 1
    val type: String = "indi"
    val source = "android_native"

    companion object {
        fun create(user: User, product: Product, coupon: Coupon?, payingWay: PayingWay): OrderBody {
            // CN users pay in cny with the product time in extend and autoRenew set to 0. Other
            // users pay in usd with extend 0 and the time in autoRenew. Without a coupon, an empty
            // string is sent.
            return OrderBody(
                user.displayName,
                user.email,
                user.name,
                if (user.isCn) "cny" else "usd",
                if (user.isCn) product.time else 0,
                if (user.isCn) 0 else product.time,
                product.type.value,
                product.getDiscountedPrice(coupon),
                payingWay.channel(),
                coupon?.str ?: ""
            )
        }
    }
}
