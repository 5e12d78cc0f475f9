/*
 * Request parameters for an order-fees call, built from a User and a Product through create, then
 * sent either as a Gson body or, via toQueryMap, as string query pairs that reuse the same key
 * names.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.domain.User

@Keep
data class OrderFeesBody(
    @SerializedName("fenbevo_id")
    val fenbevoId: String,

    val name: String,

    @SerializedName("invoice_email")
    val email: String?,

    val currency: String,

    val extend: Int,

    @SerializedName("autorenew")
    val autoRenew: Int,

    val version: String,

    val amount: String,

    val coupon: String
) {
    /**
     * Stays false: the setter is private and nothing in this class changes it, so toQueryMap
     * always sends "false".
     */
    @SerializedName("is_redirect")
    var isRedirect = false
        private set

    val type = "indi"

    @SerializedName("key_version")
    val keyVersion = "90"

    val quantity = 1

    val from = "android_native"

    companion object {
        fun create(
            user: User,
            product: Product,
            coupon: String?
        ): OrderFeesBody {
            return OrderFeesBody(
                name = user.name,
                email = user.email.takeUnless { it.isNullOrBlank() },
                fenbevoId = user.fenbevoId,
                currency = if (user.isCn) "cny" else "usd",
                extend = product.extend,
                autoRenew = product.autoRenew,
                version = product.type.value,
                amount = product.getPrice(user.isCn),
                coupon = coupon ?: ""
            )
        }
    }

    fun toQueryMap(): Map<String, String> {
        return buildMap {
            put("fenbevo_id", fenbevoId)
            put("name", name)
            if (email != null) {
                put("invoice_email", email)
            }
            put("currency", currency)
            put("extend", extend.toString())
            put("autorenew", autoRenew.toString())
            put("version", version)
            put("amount", amount)
            put("coupon", coupon)
            // The fixed fields below are sent on every call as well.
            put("is_redirect", isRedirect.toString())
            put("type", type)
            put("key_version", keyVersion)
            put("quantity", quantity.toString())
            put("from", from)
        }
    }
}
