/*
 * Moves the target selector into the given folder; no files are moved by this action.
 */
package net.fenbevo.doughnut.documentmanager.action

import document.Document

class MoveGoto(private val folder: Document)
  : AbstractAction() {
  override fun exec() {
    fileSelector.moveTo(folder)
  }
}
