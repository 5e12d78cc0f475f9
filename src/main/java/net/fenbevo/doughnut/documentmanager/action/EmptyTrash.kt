/*
 * Deletes every trash item after confirmation. It reuses the multiple-action plumbing but supplies
 * the trash list instead of the selection. The confirm message counts the trash items, and
 * QuitSelecting is still dispatched after exec.
 */
package net.fenbevo.doughnut.documentmanager.action

import document.Document2
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker
import net.fenbevo.doughnut.ui.alert

class EmptyTrash : AbstractMultipleAction() {

    override val name = "empty_trash"

    init {
        // Forced on so start never returns early at the selection check.
        isSelecting = true
    }

    /**
     * Read on each access; a null trash value gives an empty list, so nothing gets enqueued.
     */
    override val selectedItems: List<Document2>
        get() = documentModel.getTrashItems().value ?: listOf()

    override fun exec() {
        context.alert(
            R.string.fm_delete_forever_title,
            message = context.resources.getQuantityString(R.plurals.fm_delete_forever_msg, selectedItems.size, selectedItems.size),
            {
                performForSelected(SimpleDocumentWorker.Action.DELETE)
            },
            submitText = R.string.delete_dialog_button_positive
        )
    }
}
