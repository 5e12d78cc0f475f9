/*
 * Turns the back key into exactly one action, posted on the event bus and chosen from the UI,
 * selection, move and password state.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.exts.isTrue

class PressBack : AbstractAction() {
    override fun exec() {
        uiController.run {
            eventBus.post(
                when {
                    empty.isTrue -> CloseFab()
                    documentManager.isSelecting.isTrue -> QuitSelecting()
                    error.isTrue -> QuitFileSearch()
                    refreshing.isTrue -> CloseDrawer()
                    moveManager.isMoving.isTrue -> createBackAction()
                    passwordManager.isShowing.isTrue -> HideCipher()
                    documentManager.isRootFolder() && !documentManager.isInTrash() -> QuitApp()
                    else -> CloseFolder()
                }
            )
        }
    }

    /**
     * In the move browser, back goes to the parent folder; at the root or with no folder, it
     * closes the move page.
     */
    private fun createBackAction(): Action {
        val folder = moveManager.currentFolder.value
        return if (folder != null && !folder.isRoot()) {
            MoveGoto(folder.parent!!)
        } else HideMove()
    }
}
