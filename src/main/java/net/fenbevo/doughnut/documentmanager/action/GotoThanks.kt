/*
 * Drawer action that opens the thanks screen as a separate activity through ActivityLauncher.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.purchase.ThanksActivity
import net.fenbevo.doughnut.util.ActivityLauncher

class GotoThanks
  : AbstractDrawerAction() {
  override fun exec() {
    ActivityLauncher.start(context, ThanksActivity::class.java)
  }
}
