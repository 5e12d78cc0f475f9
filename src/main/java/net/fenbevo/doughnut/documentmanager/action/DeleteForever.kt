/*
 * Asks for confirmation, and only then enqueues DELETE for the selected document. The file menu is
 * hidden as soon as exec returns, while the dialog stays open.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker
import net.fenbevo.doughnut.ui.alert

class DeleteForever : AbstractFileMenuAction() {
    override val name = "delete_forever"
    override fun exec() {
        context.alert(
            R.string.fm_delete_forever_title,
            message = context.resources.getQuantityString(R.plurals.fm_delete_forever_msg, 1, 1),
            {
                // Runs only on confirm; declining leaves the document untouched.
                runOperation(SimpleDocumentWorker.Action.DELETE)
            },
            submitText = R.string.delete_dialog_button_positive
        )
    }
}
