/*
 * Shows the about screen: pro users see AboutView in a dialog over the current screen, everyone
 * else gets AboutActivity.
 */
package net.fenbevo.doughnut.documentmanager.action

import dialog.ContentDialog
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.settings.AboutActivity
import net.fenbevo.doughnut.settings.AboutView
import net.fenbevo.doughnut.util.ActivityLauncher

class GotoAbout
  : AbstractDrawerAction() {
  override fun exec() {
    if (App.isPro()) {
      // The dialog keeps the user on the current screen, so no activity is launched in this
      // branch.
      ContentDialog(context)
        .setView(AboutView(context))
        .setTitle(R.string.about_title)
        .show()
    } else {
      ActivityLauncher.start(context, AboutActivity::class.java)
    }
  }
}
