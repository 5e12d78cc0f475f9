/*
 * Multi-selection form of Restore: it hands the RESTORE action to performForSelected.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker

class RestoreForMultiple
  : AbstractMultipleAction() {
  override val name: String
    get() = "restore"

  override fun exec() {
    performForSelected(SimpleDocumentWorker.Action.RESTORE)
  }
}
