/*
 * Enqueues a DUPLICATE job for the selected document; no selection, no job.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker

class Duplicate : AbstractFileMenuAction() {
    override val name = "duplicate"
    override fun exec() {
        runOperation(SimpleDocumentWorker.Action.DUPLICATE)
    }
}
