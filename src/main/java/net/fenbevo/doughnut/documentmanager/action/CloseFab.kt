/*
 * Marks the floating button closed, then hides it.
 */
package net.fenbevo.doughnut.documentmanager.action

class CloseFab : AbstractAction() {
    override fun exec() {
        drawerController.setFabOpen(false)
        drawerController.hideFab()
    }
}
