/*
 * Asks for confirmation and, on confirm, enqueues DELETE for the selection. The message is
 * pluralised by item count. QuitSelecting is dispatched right after the dialog is shown.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker
import net.fenbevo.doughnut.ui.alert

class DeleteForeverForMultiple : AbstractMultipleAction() {
    override val name = "delete_forever"
    override fun exec() {
        // Read once, so the quantity and the shown number agree: 3 items gives the plural form
        // with 3.
        val selected = selectedItems
        context.alert(
            R.string.fm_delete_forever_title,
            message = context.resources.getQuantityString(R.plurals.fm_delete_forever_msg, selected.size, selected.size),
            {
                performForSelected(SimpleDocumentWorker.Action.DELETE)
            },
            submitText = R.string.delete_dialog_button_positive
        )
    }
}
