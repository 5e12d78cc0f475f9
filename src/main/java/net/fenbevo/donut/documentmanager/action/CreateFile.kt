/*
 * Creates a workbook in a coroutine and opens it in the editor; on failure it logs, tracks and
 * shows the error.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.AnalyticsEvent
import app.common.showShortToast
import net.fenbevo.donut.editor.EditorActivity

class CreateFile : AbstractAction() {
    override fun exec() {
        AnalyticsEvent.DOCLIST_FAB_FILE.track()
        launch {
            try {
                // A null result opens nothing and leaves selecting unchanged.
                documentManager.createWorkbook()?.let { document ->
                    EditorActivity.start(context, document.uri)
                    logger.info("Create workbook: ${document.path}")
                    logger.debug("Create workbook with default template.")
                    uiController.selecting = true
                }
            } catch (e: Exception) {
                // track gets the text "null" when the exception has no message, while the toast is
                // skipped.
                AnalyticsEvent.FILE_CREATE_FAILED.track(e.message.toString())
                logger.error("Create workbook failed: ${e.message}", e)
                e.message?.let { showShortToast(it) }
                uiController.selecting = false
            }
        }

    }
}
