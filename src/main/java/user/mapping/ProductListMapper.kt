/*
 * Converts each network product into a domain Product, keeping order and copying type,
 * subscription id, time and both prices.
 */
package user.mapping

import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.network.NetworkProduct

fun List<NetworkProduct>.toProducts(): List<Product> {
    return map { product ->
        Product(
            product.type,
            product.subscriptionId,
            product.time,
            product.price.cn,
            product.price.us
        )
    }
}
