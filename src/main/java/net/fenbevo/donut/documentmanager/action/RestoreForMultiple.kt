/*
 * Restores the selected documents in one batch, running the base exec() before performBatch.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker

class RestoreForMultiple : AbstractMultipleAction() {

    override val name = "restore"

    override fun exec() {
        super.exec()
        performBatch(SimpleDocumentWorker.Operation.RESTORE)
    }
}
