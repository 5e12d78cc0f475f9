/*
 * Hides the cipher view by delegating to the document worker.
 */
package net.fenbevo.doughnut.documentmanager.action

class HideCipher
  : AbstractAction() {
  override fun exec() {
    documentWorker.hideCipher()
  }
}
