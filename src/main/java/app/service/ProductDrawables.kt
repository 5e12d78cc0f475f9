package app.service

import net.fenbevo.donut.R

object ProductDrawables {
    /** Background of the product card that is checked. */
    @JvmField val selectedBackground = R.drawable.account_product_selected
}
