package app.service

import net.fenbevo.donut.R

object ProductStrings {
    /** "%d month(s)": the length of a product's subscription. */
    @JvmField val timeQuantity = R.plurals.account_time_quantity
}
