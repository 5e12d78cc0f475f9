/*
 * Opens a tapped document: a folder starts a new document list and any other non-Restorable
 * document opens in the editor. A Restorable document that is not a folder is left unopened.
 */
package net.fenbevo.donut.documentmanager.action

import app.archive.Document
import app.archive.Restorable
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.editor.EditorActivity

class OpenDocument(
    private val document: Document
) : AbstractCheckStoragePermissionAction() {
    override fun exec() {
        if (uiController.isSelecting) {
            return
        }
        if (document.isFolder || document !is Restorable) {
            // The flag is set before the new page starts, so a quick second tap returns early
            // above until the flag is cleared.
            uiController.selecting = true
            if (document.isFolder) {
                DocumentManagerActivity.start(
                    context,
                    document is Restorable,
                    document.path
                )
                logger.info("Open folder: ${document.path}")
            } else {
                EditorActivity.startForResult(context, document.uri)
                logger.info("Open workbook: ${document.path}")
            }

        }
    }
}
