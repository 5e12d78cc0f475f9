/*
 * Gson model of one product: US and CN prices held as strings, a time value, a ProductType and a
 * subscription id.
 */
package net.fenbevo.donut.user.network

import androidx.annotation.Keep
import net.fenbevo.donut.user.enums.ProductType

@Keep
data class NetworkProduct(
        val price: NetworkPrice,
        val time: Int,
        val type: ProductType,
        val subscriptionId: String
) {
    @Keep
    data class NetworkPrice(
            val us: String,
            val cn: String
    )
}
