/*
 * Maps a back press to one follow-up action, chosen by the first matching UI state in a fixed
 * priority order, and dispatches it.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.util.isTrue

class PressBack
  : AbstractAction() {
  // In move mode, back goes to the selected folder's parent; with no selection, or at root, it
  // leaves move mode instead.
  private fun parentAction(): Action {
    val parent = fileSelector.selectedDocument().value
    return if (parent == null || parent.isRoot) HideMove()
    else MoveGoto(parent.parent!!)
  }

  override fun exec() {
    // Order matters. For example, with the FAB expanded and selection active, only CloseFab runs,
    // and a second press then quits selecting.
    val action = when {
      drawerController.isFabExpanded().isTrue -> CloseFab()
      documentModel.isSelecting().isTrue -> QuitSelecting()
      drawerController.isFileSearchActive().isTrue -> QuitFileSearch()
      drawerController.isDrawerOpen().isTrue -> CloseDrawer()
      fileSelector.isMoving().isTrue -> parentAction()
      documentWorker.isCipherShowing().isTrue -> HideCipher()
      // Top level but not root sends the app to the background, while top-level root falls through
      // to CloseFolder.
      documentModel.isTopLevel() && !documentModel.isRoot() -> QuitApp()
      else -> CloseFolder()
    }
    dispatcher.dispatch(action)
  }
}
