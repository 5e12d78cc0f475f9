package user

import net.fenbevo.donut.R

/**
 * Colours of the account, feedback and paying-method screens.
 */
object Colors {
    @JvmField val accent = R.color.account_accent
    @JvmField val inactive = R.color.account_inactive
    @JvmField val checkedColor = R.color.account_checked
    @JvmField val uncheckedColor = R.color.account_unchecked
    @JvmField val progressColor = R.color.account_progress
}
