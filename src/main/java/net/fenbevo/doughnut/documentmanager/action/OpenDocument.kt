/*
 * Opens a tapped entry. Folders start a new DocumentManagerActivity, and non-restorable files open
 * in the editor. Restorable non-folder entries are ignored.
 */
package net.fenbevo.doughnut.documentmanager.action

import document.Document
import document.Restorable
import net.fenbevo.doughnut.documentmanager.DocumentManagerActivity
import net.fenbevo.doughnut.editor.EditorActivity
import net.fenbevo.doughnut.util.HasLogger

class OpenDocument(private val document: Document)
  : AbstractCheckStoragePermissionAction(), HasLogger {
  override fun exec() {
    // While the drawer is busy, repeated taps are dropped; this action sets the flag before
    // launching and never clears it.
    if (drawerController.isBusy()) return
    // A Restorable entry that is not a folder fails this test and nothing happens.
    if (document !is Restorable || document.isFolder) {
      drawerController.setBusy(true)
      if (document.isFolder) {
        // Whether the folder is Restorable is passed on, so the new manager opens in the same
        // mode.
        DocumentManagerActivity.start(context, document is Restorable, document.path)
        logger.info("Open folder: ${document.path}")
      } else {
        EditorActivity.startOpening(context, document.uri)
        logger.info("Open workbook: ${document.path}")
      }
    }
  }
}
