/*
 * Starts SignInActivity from the drawer; the drawer base then stops the refresh indicator.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.IntentUtil
import net.fenbevo.donut.user.ui.SignInActivity

class GotoSignIn : AbstractDrawerAction() {

    override fun exec() {
        IntentUtil.startActivityWith(context, SignInActivity::class.java)
    }
}
