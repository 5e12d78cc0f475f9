/*
 * Queues a DELETE worker job for the single menu document.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation

class Delete : AbstractFileMenuAction() {
    override val name = "delete"

    override fun exec() {
        start(Operation.DELETE)
    }
}
