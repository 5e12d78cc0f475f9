/*
 * Stops the refresh indicator of uiController and does nothing more.
 */
package net.fenbevo.donut.documentmanager.action

class CloseDrawer : AbstractAction() {
    override fun exec() {
        uiController.stopRefreshing()
    }
}
