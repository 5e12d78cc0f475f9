/*
 * A purchasable product with a price string for each region, and the code that works out its shown
 * and discounted prices in yuan or dollars from the account region. Placeholder products with time
 * 0 are shown until real ones are fetched, and groupByType splits a list into one ProductGroup per
 * requested type.
 */
package net.fenbevo.doughnut.purchase.domain

import androidx.annotation.Keep
import net.fenbevo.doughnut.purchase.enums.ProductType
import org.json.JSONObject
import java.io.Serializable
import kotlin.math.rint

@Keep
data class Product(
    val type: ProductType,
    val time: Int,
    val cn: String,
    val us: String,
) : Serializable {
    /**
     * Reads a JSON object keyed by region code; for example {"cny": 5, "usd": 1} gives 1.0 outside
     * China, and a missing key throws JSONException.
     */
    private fun getFixed(fixedDiscount: String): Double {
        val region = if (auth.Account.Region.isChina()) {
            "cny"
        } else {
            "usd"
        }
        return JSONObject(fixedDiscount).getDouble(region)
    }

    private val price: String
        get() = if (auth.Account.Region.isChina()) {
            cn
        } else {
            us
        }

    /**
     * For a percent coupon of 20 on 9.99: rint(199.8)/100 = 2.00, which gives 7.99. A discount of
     * 0 subtracts the fixed regional amount instead, and the price must parse as a double.
     */
    fun getDiscountedPrice(coupon: Coupon?): String {
        if (coupon == null) return price
        val rawPrice = this.price.toDouble()
        val discountPrice = when (coupon.discount) {
            0 -> getFixed(fixedDiscount = coupon.fixedDiscount)
            else -> rint(rawPrice * coupon.discount) / 100
        }
        return String.format("%.2f", (rawPrice - discountPrice))
    }

    fun getDisplayDiscountedPrice(coupon: Coupon?): String {
        return if (auth.Account.Region.isChina()) {
            "¥" + getDiscountedPrice(coupon)
        } else {
            "$" + getDiscountedPrice(coupon)
        }
    }

    val displayPrice: String
        get() = (if (auth.Account.Region.isChina()) "¥" else "$") + price

    companion object {
        // Placeholder products per type shown before the real ones are fetched
        private const val account = 2
        private val types = arrayOf(ProductType.MOBILE, ProductType.BUNDLE)
        /**
         * Built once: two products each for MOBILE and BUNDLE, four in all, with time 0 and empty
         * prices.
         */
        private val BEFORE_FETCHED = buildPlaceholders()

        private fun buildPlaceholders(): ArrayList<Product> {
            val array = ArrayList<Product>()
            types.forEach { type ->
                repeat(account) {
                    array.add(Product(type = type, 0, "", ""))
                }
            }
            return array
        }

        val beforeFetched: ArrayList<Product>
            get() = BEFORE_FETCHED

        /**
         * Groups follow the order of types, so a type with no products still gets an empty group,
         * and products of unlisted types are dropped.
         */
        fun List<Product>.groupByType(types: Array<ProductType>): Array<ProductGroup> {
            val groupArray = ArrayList<ProductGroup>()
            types.forEach { type ->
                val group = ProductGroup(type)
                val array = ArrayList<Product>()
                this.forEach { item ->
                    if (item.type == type) {
                        array.add(item)
                    }
                }
                group.addAll(array)
                groupArray.add(group)
            }
            return groupArray.toTypedArray()
        }
    }

}
