package net.fenbevo.donut.documentmanager.action

import app.base.RecreateFlags
import app.common.IntentUtil
import net.fenbevo.donut.settings.AboutActivity
import net.fenbevo.donut.settings.AboutView
import app.editor.contract.StringRes
import t6.b_2

class GotoAbout : AbstractDrawerAction() {

    override fun exec() {
        // While a restart is pending, About is shown through AboutView instead of opening an
        // activity.
        if (RecreateFlags.restartPending) {
            b_2(context).L(AboutView(context)).J(StringRes.aboutTitle).s()
        } else {
            IntentUtil.startActivityWith(context, AboutActivity::class.java)
        }
    }
}
