package usercore

import net.fenbevo.donut.R

object UserColors {
    /** Text of the feature list on the purchase screen. */
    @JvmField val featureText = R.color.account_text
}
