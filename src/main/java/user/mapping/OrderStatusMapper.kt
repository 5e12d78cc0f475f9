/*
 * Maps an order status of 0 to PAID; every other value becomes UNPAID.
 */
package user.mapping

import net.fenbevo.donut.user.enums.PaidStatus
import net.fenbevo.donut.user.network.NetworkOrderStatus

fun NetworkOrderStatus.toPaymentStatus(): PaidStatus {
    return if (order.status == 0) PaidStatus.PAID else PaidStatus.UNPAID
}
