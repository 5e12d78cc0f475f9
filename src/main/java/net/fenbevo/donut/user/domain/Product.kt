package net.fenbevo.donut.user.domain

import androidx.annotation.Keep
import net.fenbevo.donut.user.enums.ProductType
import org.json.JSONObject
import app.service.AppEnvironment
import java.io.Serializable

@Keep
data class Product(
        val type: ProductType,
        val sku: String,
        val time: Int,
        val cn: String,
        val us: String
) : Serializable {
    companion object {
        private val types = arrayOf(ProductType.MOBILE, ProductType.BUNDLE)
        private const val placeholdersPerType = 2

        // Empty placeholder products shown until the real ones are fetched
        private fun buildBeforeFetched(): ArrayList<Product> {
            val list = ArrayList<Product>()
            // Two empty placeholders per type, four in all; time 0 keeps ProductGroup from
            // preselecting them.
            for (type in types) list += ((1..placeholdersPerType).map { Product(type, "", 0, "", "") })
            return list
        }

        val BEFORE_FETCHED = buildBeforeFetched()
        /**
         * One group per given type, in that order; a type with no products yields an empty group.
         */
        fun List<Product>.groupByType(types: Array<ProductType>): Array<ProductGroup> {
            val groups = ArrayList<ProductGroup>()
            for (type in types) {
                val group = ProductGroup(type)
                group.addAll(this.filter { it.type == type })
                groups += group
            }
            return groups.toTypedArray()
        }
    }

    /**
     * Throws JSONException if the string is not JSON or lacks the needed key.
     */
    private fun getFixed(json: String): Double {
        val jsonObject = JSONObject(json)
        return if (AppEnvironment.isProUser()) {
            jsonObject.getDouble("cny")
        } else {
            jsonObject.getDouble("usd")
        }
    }

    /**
     * Pro users see the cn price and ¥, all others the us price and $.
     */
    private fun getPrice(): String = if (AppEnvironment.isProUser()) cn else us

    /** The price in the region's currency: cn for the China region, us for the others. */
    fun getPrice(isCn: Boolean): String = if (isCn) cn else us

    /**
     * The months an order adds to a China-region subscription (its users buy terms), and the
     * renewal period of the others' (they subscribe); as OrderBody sends them.
     */
    val extend: Int get() = if (AppEnvironment.isProUser()) time else 0
    val autoRenew: Int get() = if (AppEnvironment.isProUser()) 0 else time

    fun getDiscountedPrice(coupon: Coupon?): String {
        // Without a coupon the stored string is returned unformatted.
        if (coupon == null) return getPrice()
        // Placeholder products have empty prices, so this throws NumberFormatException for them.
        val price = getPrice().toDouble()
        val discountedPrice = if (coupon.discount == 0) {
            getFixed(coupon.fixedDiscount)
        } else {
            // Rounds the discount to cents: price 12.99 at 20 gives rint(259.8)/100 = 2.60, result
            // "10.39".
            Math.rint(coupon.discount * price) / 100.0
        }
        return "%.2f".format(price - discountedPrice)
    }

    fun getDisplayDiscountedPrice(coupon: Coupon?): String {
        return if (AppEnvironment.isProUser()) "¥${getDiscountedPrice(coupon)}" else "$${getDiscountedPrice(coupon)}"
    }

    fun getDisplayPrice(): String {
        return if (AppEnvironment.isProUser()) "¥${getPrice()}" else "$${getPrice()}"
    }
}
