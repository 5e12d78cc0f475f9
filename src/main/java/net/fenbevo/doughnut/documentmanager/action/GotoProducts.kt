/*
 * Opens the purchase screen and tags the launch with the "Drawer" source string.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.purchase.PurchaseActivity

class GotoProducts
  : AbstractDrawerAction() {
  override fun exec() {
    PurchaseActivity.start(context, "Drawer")
  }
}
