/*
 * Creates a new workbook and opens it in the editor. The work runs in the lifecycle-scoped
 * coroutine, with the progress indicator on throughout. A failure is tracked, logged and shown as
 * a toast. The finally block clears progress on every path, including the early return.
 */
package net.fenbevo.doughnut.documentmanager.action

import analytics.Event
import net.fenbevo.doughnut.editor.EditorActivity
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.runOnDisk
import net.fenbevo.doughnut.util.toast

class CreateFile : AbstractAction(), HasLogger {
    override fun exec() {
        Event.DOCLIST_FAB_FILE.track()
        launch {
            drawerController.setProgress(true)
            try {
                // A null result ends silently: no editor, no toast.
                val doc = runOnDisk { documentModel.createFile() } ?: return@launch
                EditorActivity.open(context, doc.uri)
                logger.info("Create workbook: ${doc.path}")
                logger.debug("Create workbook with default template.")
            } catch (ex: Exception) {
                // On a null message, toString on the nullable gives the text "null" instead of
                // throwing.
                Event.FILE_CREATE_FAILED.track(ex.message.toString())
                logger.error("Create workbook failed: ${ex.message}", ex)
                // The toast appears only when the exception has a message.
                ex.message?.let { toast(it) }
                drawerController.setProgress(false)
            } finally {
                // Runs on success, on a null result and on failure, so progress never stays on.
                drawerController.setProgress(false)
            }
        }
    }
}
