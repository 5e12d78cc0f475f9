/*
 * Deletes everything in the trash after a confirmation whose plural text counts the trashed
 * documents.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation
import res.PluralRes
import app.editor.contract.StringRes
import ui.showConfirmDialog

class EmptyTrash : AbstractMultipleAction() {
    override val name = "empty_trash"

    /**
     * Without this, start in the base class would skip the action.
     */
    init {
        selecting = true
    }

    override fun exec() {
        // Takes the trash list, not the selection; null counts as zero documents.
        documents = documentManager.trashFiles().value.orEmpty()
        context.showConfirmDialog(
            StringRes.deleteTitle,
            context.resources.getQuantityString(
                PluralRes.deleteItems,
                documents.size,
                documents.size
            ), {
                performBatch(Operation.DELETE)
            }, positiveText = StringRes.deleteButton)
    }
}
