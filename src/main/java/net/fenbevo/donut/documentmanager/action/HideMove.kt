package net.fenbevo.donut.documentmanager.action

class HideMove : AbstractAction() {
    override fun exec() {
        // Loading is cleared and the list refreshed before the move view closes.
        uiController.setLoading(false)
        uiController.refresh()
        moveManager.close()
        // ShowMove set the flag that makes taps on documents wait; it ends with the move page.
        uiController.setSelecting(false)
    }
}
