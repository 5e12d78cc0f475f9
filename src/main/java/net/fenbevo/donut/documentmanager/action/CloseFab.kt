/*
 * Clears the loading state and the empty state through uiController.
 */
package net.fenbevo.donut.documentmanager.action

class CloseFab : AbstractAction() {
    override fun exec() {
        uiController.setLoading(false)
        uiController.stopEmpty()
    }
}
