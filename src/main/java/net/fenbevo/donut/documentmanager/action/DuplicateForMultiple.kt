/*
 * Reads the selection through super.exec, then queues DUPLICATE work for all selected documents.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation

class DuplicateForMultiple : AbstractMultipleAction() {
    override val name = "duplicate"

    override fun exec() {
        super.exec()
        performBatch(Operation.DUPLICATE)
    }
}
