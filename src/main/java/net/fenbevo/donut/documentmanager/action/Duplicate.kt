/*
 * Queues a DUPLICATE worker job for the single menu document.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation

class Duplicate : AbstractFileMenuAction() {
    override val name = "duplicate"
    override fun exec() {
        start(Operation.DUPLICATE)
    }
}
