/*
 * Drawer actions run the usual start and exec, then stop refreshing.
 */
package net.fenbevo.donut.documentmanager.action

import android.content.Context

abstract class AbstractDrawerAction : AbstractAction() {
    override fun start(context: Context) {
        super.start(context)
        uiController.stopRefreshing()
    }
}
