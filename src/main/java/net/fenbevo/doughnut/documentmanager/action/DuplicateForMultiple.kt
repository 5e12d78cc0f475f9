/*
 * Enqueues DUPLICATE for all selected documents as one batch, skipping an empty selection.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker

class DuplicateForMultiple : AbstractMultipleAction() {
    override val name = "duplicate"
    override fun exec() {
        performForSelected(SimpleDocumentWorker.Action.DUPLICATE)
    }
}
