/*
 * Base for actions on several selected documents. start does nothing unless selection mode is on.
 * Otherwise it runs the permission check and exec, then dispatches QuitSelecting. Worker jobs go
 * out as one batch of URIs.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.content.Context
import document.Document2
import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker
import net.fenbevo.doughnut.util.AssetResource

abstract class AbstractMultipleAction : AbstractCheckStoragePermissionAction(), AssetResource {

    override val prefix = "fm"

    /**
     * Must be true before start, or start returns at once and even QuitSelecting is not sent.
     */
    var isSelecting = false

    override fun start(context: Context) {
        if (!isSelecting) return
        super.start(context)
        dispatcher.dispatch(QuitSelecting())
    }

    /**
     * Open so a subclass can supply another list. The default reads the model's current selection.
     */
    open val selectedItems: List<Document2>
        get() = documentModel.getSelectedItems()

    /**
     * Reads selectedItems when called and enqueues every URI together; an empty list enqueues
     * nothing.
     */
    protected fun performForSelected(type: SimpleDocumentWorker.Action) {
        selectedItems.map { it.uri }.let {
            if (it.isNotEmpty()) {
                SimpleDocumentWorker.enqueueAll(it, type)
            }
        }
    }
}
