/*
 * Reads the selection through super.exec, then queues DELETE work for all selected documents.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation

class DeleteForMultiple : AbstractMultipleAction() {
    override val name = "delete"

    override fun exec() {
        super.exec()
        performBatch(Operation.DELETE)
    }
}
