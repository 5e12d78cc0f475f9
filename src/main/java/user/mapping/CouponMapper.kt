/*
 * Builds a domain Coupon from the network coupon plus the caller's code.
 */
package user.mapping

import net.fenbevo.donut.user.domain.Coupon
import net.fenbevo.donut.user.network.NetworkCoupon

fun NetworkCoupon.toCoupon(code: String): Coupon {
    return Coupon(code, discount, fixedDiscount)
}
