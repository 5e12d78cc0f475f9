/*
 * User action whose exec calls PurchaseActivity.start with the stored activity and source string,
 * unchanged.
 */
package net.fenbevo.donut.snowdance.useraction

import net.fenbevo.donut.snowdance.ui.SnowdanceActivity
import net.fenbevo.donut.user.ui.PurchaseActivity

class StartPurchase(
    private val activity: SnowdanceActivity,
    private val source: String,
) : UserAction {

    override fun exec() {
        PurchaseActivity.start(activity, source)
    }
}
