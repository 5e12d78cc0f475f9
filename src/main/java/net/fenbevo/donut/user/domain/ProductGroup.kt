/*
 * Holds the products of one ProductType and tracks the checked one; addAll preselects the first
 * product unless the group is empty or holds placeholders.
 */
package net.fenbevo.donut.user.domain

import androidx.annotation.Keep
import net.fenbevo.donut.user.enums.ProductType

@Keep
data class ProductGroup(val type: ProductType) {
    /**
     * Equality and hashCode use only type, since this list and checked are outside the
     * constructor.
     */
    private val mProducts = ArrayList<Product>()
    var checked = null as Product?

    fun addAll(products: List<Product>) {
        mProducts.addAll(products)
        // A time of 0, as in BEFORE_FETCHED placeholders, leaves nothing checked.
        checked = if (mProducts.isEmpty() || mProducts[0].time == 0) null else products.firstOrNull()
    }

    fun check(product: Product) {
        checked = product
    }

    operator fun get(index: Int) = mProducts[index]
    val size: Int get() = mProducts.size
}
