package net.fenbevo.donut.documentmanager.action

import android.content.Context
import app.archive.Document
import app.base.LocaleSpec
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation

abstract class AbstractFileMenuAction : AbstractCheckStoragePermissionAction(), LocaleSpec {
    /**
     * Must be set before start(). While null, every file operation does nothing.
     */
    var document: Document? = null
    override fun start(context: Context) {
        super.start(context)
        // The menu is hidden even when storage access is missing and exec() was skipped.
        eventBus.dispatch(HideFileMenu())
    }

    override val prefix = "fm"
    override val resName: String
        get() = name

    /**
     * Encapsulate methods related to "SimpleDocumentWorker",
     * to avoid the FileMenuActions from adding boilerplate codes.
     *
     * @param type The Enum class, determines which method
     * @param destination Passed on to the worker as is.
     */
    protected fun start(type: Operation, destination: String? = null) {
        // A missing document or uri enqueues nothing and gives no error.
        document?.uri?.let {
            SimpleDocumentWorker.enqueue(
                it,
                type,
                param = destination
            )
        }
    }
}
