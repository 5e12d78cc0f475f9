/*
 * Holds one type's products and the checked one, which is reset on each addAll.
 */
package net.fenbevo.doughnut.purchase.domain

import androidx.annotation.Keep
import collections.ListUtils
import net.fenbevo.doughnut.purchase.enums.ProductType

@Keep
data class ProductGroup(val type: ProductType) {
    private val mProducts: MutableList<Product> = ArrayList()
    var checked: Product? = null

    fun addAll(products: List<Product>) {
        mProducts.addAll(products)
        // A placeholder first product (time 0) leaves checked null. Otherwise ListUtils picks the
        // default from the newly added list only.
        checked =
            if (mProducts.isNotEmpty() && mProducts[0].time != 0) ListUtils.pickDefault(products) else null
    }

    fun check(product: Product) {
        checked = product
    }

    operator fun get(i: Int): Product {
        return mProducts[i]
    }

    val size: Int
        get() = mProducts.size
}
