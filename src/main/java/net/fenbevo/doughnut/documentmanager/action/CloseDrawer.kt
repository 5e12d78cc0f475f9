/*
 * Closes the drawer through the drawer controller when run.
 */
package net.fenbevo.doughnut.documentmanager.action

class CloseDrawer : AbstractAction() {
    override fun exec() {
        drawerController.close()
    }
}
