/*
 * Asks for a new name in an input dialog prefilled with the document's current title, then queues
 * a RENAME worker job with the typed text.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.R
import app.ui.createInputDialog
import net.fenbevo.donut.document.worker.SimpleDocumentWorker

class Rename : AbstractFileMenuAction() {

    override val name = "rename"

    override fun exec() {
        // With no document set, no dialog appears.
        document?.let {
            createInputDialog(
                context = context,
                titleRes = if (it.isFolder) {
                    R.string.rename_folder_hint
                } else {
                    R.string.rename_workbook_hint
                },
                onClick = { value ->
                    start(
                        SimpleDocumentWorker.Operation.RENAME,
                        value
                    )
                },
                initText = it.title,
                confirmRes = R.string.dialog_rename_title
            )
        }
    }
}
