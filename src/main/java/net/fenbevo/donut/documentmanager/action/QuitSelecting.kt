package net.fenbevo.donut.documentmanager.action

class QuitSelecting : AbstractAction() {
    override fun exec() {
        // Loading is cleared before leaving selection.
        uiController.setLoading(false)
        documentManager.quitSelecting()
        // StartSelecting set the flag that makes taps on documents wait; it ends with the selection.
        uiController.setSelecting(false)
    }
}
