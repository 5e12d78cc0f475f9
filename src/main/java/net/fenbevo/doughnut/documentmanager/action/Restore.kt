/*
 * File-menu action that restores the selected entry by running a RESTORE operation through the
 * base class.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker

class Restore
  : AbstractFileMenuAction() {
  override val name: String
    get() = "restore"

  override fun exec() {
    runOperation(SimpleDocumentWorker.Action.RESTORE)
  }
}
