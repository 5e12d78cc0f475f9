package net.fenbevo.donut.documentmanager.action

import app.common.IntentUtil
import net.fenbevo.donut.firefly.ui.FireflyActivity

class GotoFirefly : AbstractDrawerAction() {

    override fun exec() {
        // Opens the cloud drive; the inherited start() stops drawer refreshing after this launch.
        IntentUtil.startActivityWith(context, FireflyActivity::class.java)
    }
}
