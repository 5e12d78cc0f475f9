/*
 * The refresh starts only when busy.isFalse holds, so opening the drawer again during a busy spell
 * starts nothing.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.exts.isFalse

class OpenDrawer : AbstractAction() {
    override fun exec() {
        if (uiController.busy.isFalse) {
            uiController.startRefreshing()
        }
    }
}
