/*
 * Opens PurchaseActivity with the string Drawer as its second argument.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.user.ui.PurchaseActivity

class GotoProducts : AbstractDrawerAction() {
    override fun exec() {
        PurchaseActivity.start(context, "Drawer")
    }
}
