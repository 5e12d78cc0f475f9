/*
 * Reads the selection, asks for confirmation with a plural text sized to it, and queues DELETE
 * work for the selection only on confirmation.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation
import res.PluralRes
import app.editor.contract.StringRes
import ui.showConfirmDialog

class DeleteForeverForMultiple : AbstractMultipleAction() {
    override val name: String = "delete_forever"

    override fun exec() {
        // Must run first so documents is set before its size is read.
        super.exec()
        context.showConfirmDialog(
                StringRes.deleteTitle,
                context.resources.getQuantityString(PluralRes.deleteItems, documents.size, documents.size),
                { performBatch(Operation.DELETE) },
                positiveText = StringRes.deleteButton
        )
    }
}
