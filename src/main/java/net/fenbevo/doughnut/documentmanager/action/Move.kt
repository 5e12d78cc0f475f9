/*
 * Queues a MOVE job for each selected item's URI, targeting the selector's current folder, then
 * dispatches HideMove to leave move mode.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker

class Move
  : AbstractAction() {
  override fun exec() {
    // With no destination folder, the action returns before dispatching HideMove, so move mode
    // stays open.
    val destination = fileSelector.selectedDocument().value?.uri ?: return
    SimpleDocumentWorker.enqueueAll(
      fileSelector.selectedItems().map { it.uri },
      SimpleDocumentWorker.Action.MOVE,
      destination.toString()
    )
    dispatcher.dispatch(HideMove())
  }
}
