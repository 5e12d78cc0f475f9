/*
 * Shows a confirmation dialog with the kicked-alert title and message. Pressing OK opens
 * SignInActivity; only the OK button has a handler here.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.startActivityWith
import app.ui.createConfirmDialog
import net.fenbevo.donut.user.ui.SignInActivity
import res.Strings

class ShowKickedAlert : AbstractAction() {
    override fun exec() {
        createConfirmDialog(
            context, Strings.kickedAlertTitle,
            onOkClicked = {
                context.startActivityWith(SignInActivity::class.java)
            },
            messageRes = Strings.kickedAlertMessage
        )
    }
}
