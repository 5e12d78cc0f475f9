/*
 * Shows an alert using the login_kicked_title string; its confirm button, labelled
 * login_kicked_confirm, launches SignInActivity through ActivityLauncher with the same context.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.alert
import net.fenbevo.doughnut.user.ui.SignInActivity
import net.fenbevo.doughnut.util.ActivityLauncher

class ShowKickedAlert : AbstractAction() {
    override fun exec() {
        context.alert(
            R.string.login_kicked_title,
            positiveButtonBlock = {
                ActivityLauncher.launch(context, SignInActivity::class.java)
            },
            positiveButtonTextResId = R.string.login_kicked_confirm,
        )
    }
}
