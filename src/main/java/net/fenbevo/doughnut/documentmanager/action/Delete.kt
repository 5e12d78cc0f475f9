/*
 * Enqueues a DELETE job for the selected document; no selection, no job.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker

class Delete : AbstractFileMenuAction() {
    override val name = "delete"
    override fun exec() {
        runOperation(SimpleDocumentWorker.Action.DELETE)
    }
}
