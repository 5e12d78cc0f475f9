/*
 * Drawer action that opens the help screen as a new activity through ActivityLauncher.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.settings.HelpActivity
import net.fenbevo.doughnut.util.ActivityLauncher

class GotoHelp
  : AbstractDrawerAction() {
  override fun exec() {
    ActivityLauncher.start(context, HelpActivity::class.java)
  }
}
