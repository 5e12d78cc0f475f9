/*
 * Holds a coupon's discount terms as mapped by Gson, and computes a price after applying either a
 * percentage or a per-currency fixed amount, formatted to two decimals.
 */
package net.fenbevo.doughnut.server.model

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

@Keep
data class CouponResponse(
    val discount: Int,
    @SerializedName("fixed_discount")
    val fixedDiscount: String
) : Serializable {
    var coupon: String = ""

    fun getDiscountedPrice(price: String, isCN: Boolean): String {
        val priceFloat = price.toFloat()

        // A zero percentage discount means a fixed amount is subtracted, per currency
        return String.format("%.2f",
                if (discount == 0) {
                    priceFloat - JSONObject(fixedDiscount).getDouble(if (isCN) "cny" else "usd")
                } else {
                    // For example, price "50" with discount 80 gives "40.00", so discount is the
                    // percentage of the price kept.
                    priceFloat * discount / 100
                }
        )
    }
}
