/*
 * Builds a domain Order from the network order's hash and charge.
 */
package user.mapping

import net.fenbevo.donut.user.domain.Order
import net.fenbevo.donut.user.network.NetworkOrder

fun NetworkOrder.toOrder(): Order {
    return Order(hash, charge)
}
