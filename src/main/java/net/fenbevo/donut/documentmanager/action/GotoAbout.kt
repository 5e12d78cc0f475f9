/*
 * Opens the about screen: while a restart is pending it shows AboutView in a dialog over the
 * current context, otherwise it starts AboutActivity.
 */
package net.fenbevo.donut.documentmanager.action

import app.base.RecreateFlags
import app.common.IntentUtil
import net.fenbevo.donut.settings.AboutActivity
import net.fenbevo.donut.settings.AboutView
import app.editor.contract.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class GotoAbout : AbstractDrawerAction() {

    override fun exec() {
        if (RecreateFlags.restartPending) {
            MaterialAlertDialogBuilder(context).setView(AboutView(context)).setTitle(StringRes.aboutTitle).show()
        } else {
            IntentUtil.startActivityWith(context, AboutActivity::class.java)
        }
    }
}
