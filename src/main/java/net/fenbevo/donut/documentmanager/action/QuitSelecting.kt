package net.fenbevo.donut.documentmanager.action

class QuitSelecting : AbstractAction() {
    override fun exec() {
        // Loading is cleared before leaving selection.
        uiController.setLoading(false)
        documentManager.quitSelecting()
    }
}
