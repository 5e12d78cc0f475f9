/*
 * Starts SettingsActivity from the drawer; the drawer base then stops the refresh indicator.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.IntentUtil
import net.fenbevo.donut.settings.SettingsActivity

class GotoSettings : AbstractDrawerAction() {

    override fun exec() {
        IntentUtil.startActivityWith(context, SettingsActivity::class.java)
    }
}
