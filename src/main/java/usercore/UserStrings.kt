/*
 * Exposes the coupon field's two hint strings, unfocused and focused, as Java-visible fields.
 */
package usercore

import net.fenbevo.donut.R

object UserStrings {
    @JvmField val couponHint = R.string.account_coupon_hint
    @JvmField val couponHintFocused = R.string.account_coupon_hint_focused
}
