/*
 * Base for batch menu actions on the selected documents: start runs only while selecting, exec
 * fills documents from the selection, and start then dispatches QuitSelecting; performBatch passes
 * the URIs of all documents to the worker at once.
 */
package net.fenbevo.donut.documentmanager.action

import android.content.Context
import app.archive.Document
import app.base.LocaleSpec
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import net.fenbevo.donut.document.worker.SimpleDocumentWorker.Operation

abstract class AbstractMultipleAction : AbstractCheckStoragePermissionAction(),
    LocaleSpec {
    override val prefix = "fm"
    override val resName: String
        get() = name
    open lateinit var documents: List<Document>
    var selecting = false

    override fun start(context: Context) {
        // When selecting is false, nothing runs, neither the permission check, exec nor
        // QuitSelecting.
        if (selecting) {
            super.start(context)
            eventBus.dispatch(QuitSelecting())
        }
    }

    override fun exec() {
        documents = documentManager.selectedDocuments()
    }

    /**
     * Encapsulate methods related to "SimpleDocumentWorker",
     * to avoid the FileMenuActions from adding boilerplate codes.
     * @param type The Enum class, determines which method
     */
    protected fun performBatch(type: Operation) {
        val selectedFiles = documents
        val uris = selectedFiles.map { it.uri }
        // An empty list enqueues no work.
        if ((uris.isNotEmpty())) SimpleDocumentWorker.enqueueAll(uris, type)
    }
}
