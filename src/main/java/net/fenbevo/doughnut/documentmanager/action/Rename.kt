/*
 * Asks for a new name for the file-menu selection and runs a RENAME operation with the entered
 * text.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker
import net.fenbevo.doughnut.ui.inputDialog

class Rename
  : AbstractFileMenuAction() {
  override val name: String
    get() = "rename"

  override fun exec() {
    // Without a selected document, no dialog is shown.
    val selectedDocument = selected ?: return
    // The dialog title depends on whether the selection is a folder or a file, and the input is
    // prefilled with the current name.
    context.inputDialog(
      if (selectedDocument.isFolder) R.string.fm_rename_folder_title else R.string.fm_rename_file_title,
      { newName ->
        runOperation(SimpleDocumentWorker.Action.RENAME, newName)
      },
      null,
      R.string.fm_rename_positive,
      selectedDocument.name
    )
  }
}
