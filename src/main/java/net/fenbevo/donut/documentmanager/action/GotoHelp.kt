/*
 * Starts HelpActivity; the drawer base then stops refreshing.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.IntentUtil
import net.fenbevo.donut.user.ui.HelpActivity

class GotoHelp : AbstractDrawerAction() {

    override fun exec() {
        IntentUtil.startActivityWith(context, HelpActivity::class.java)
    }
}
