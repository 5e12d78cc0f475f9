/*
 * Drawer action that opens the settings screen as a separate activity through ActivityLauncher.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.settings.SettingsActivity
import net.fenbevo.doughnut.util.ActivityLauncher

class GotoSettings
  : AbstractDrawerAction() {
  override fun exec() {
    ActivityLauncher.start(context, SettingsActivity::class.java)
  }
}
