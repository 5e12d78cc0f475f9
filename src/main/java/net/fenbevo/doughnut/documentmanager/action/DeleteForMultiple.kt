/*
 * Enqueues DELETE for all selected documents as one batch, skipping an empty selection.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker

class DeleteForMultiple : AbstractMultipleAction() {
    override val name = "delete"
    override fun exec() {
        performForSelected(SimpleDocumentWorker.Action.DELETE)
    }
}
