package net.fenbevo.donut.documentmanager.action

class HideMove : AbstractAction() {
    override fun exec() {
        // Loading is cleared and the list refreshed before the move view closes.
        uiController.loading = false
        uiController.refresh()
        moveManager.close()
    }
}
