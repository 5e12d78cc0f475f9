/*
 * Describes one product parsed from JSON, with us and cn price strings, a time count and a type.
 */
package net.fenbevo.doughnut.purchase.network

import androidx.annotation.Keep

import net.fenbevo.doughnut.purchase.enums.ProductType

@Keep
data class NetworkProduct(
    val price: NetworkPrice,
    val time: Int,
    val type: ProductType
) {
    @Keep
    data class NetworkPrice(val us: String, val cn: String)
}
