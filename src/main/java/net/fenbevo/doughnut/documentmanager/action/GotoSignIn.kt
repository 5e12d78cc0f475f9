/*
 * Drawer action that opens the sign-in screen as a separate activity through ActivityLauncher.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.user.ui.SignInActivity
import net.fenbevo.doughnut.util.ActivityLauncher

class GotoSignIn
  : AbstractDrawerAction() {
  override fun exec() {
    ActivityLauncher.start(context, SignInActivity::class.java)
  }
}
