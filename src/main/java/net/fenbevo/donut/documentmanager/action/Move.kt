/*
 * Queues one worker MOVE job per selected document into the folder open in the move browser, then
 * closes the move page.
 */
package net.fenbevo.donut.documentmanager.action

import net.fenbevo.donut.document.worker.SimpleDocumentWorker

class Move : AbstractAction() {
    override fun exec() {
        // With no folder open, nothing is queued and the move page stays open.
        val target = moveManager.currentFolder.value?.uri ?: return
        SimpleDocumentWorker.enqueueAll(
            moveManager.selectedDocuments().map { it.uri },
            SimpleDocumentWorker.Operation.MOVE,
            target.toString()
        )
        eventBus.post(HideMove())
    }
}
