/*
 * Runs the action through the base start, then closes the drawer once exec returns.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.content.Context

abstract class AbstractDrawerAction : AbstractAction() {
    override fun start(context: Context) {
        super.start(context)
        drawerController.close()
    }
}
