/*
 * Queues a RESTORE worker job for the file menu's single document through start().
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker

class Restore : AbstractFileMenuAction() {

    override val name = "restore"

    override fun exec() = start(SimpleDocumentWorker.Operation.RESTORE)
}
