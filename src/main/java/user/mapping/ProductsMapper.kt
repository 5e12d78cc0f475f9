/*
 * Unwraps the product list and maps it to domain Products.
 */
package user.mapping

import net.fenbevo.donut.user.domain.Product
import net.fenbevo.donut.user.network.NetworkProducts

fun NetworkProducts.toProductList(): List<Product> {
    return products.toProducts()
}
