/*
 * Base for single-document file-menu actions, which act on the selected document. start runs the
 * permission check and exec, then dispatches HideFileMenu. It dispatches it even when permission
 * is missing, because the parent start returns normally.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.content.Context
import document.Document2
import net.fenbevo.doughnut.document.worker.SimpleDocumentWorker
import net.fenbevo.doughnut.util.AssetResource

abstract class AbstractFileMenuAction : AbstractCheckStoragePermissionAction(), AssetResource {

    override val prefix = "fm"

    /**
     * Set before start; null makes runOperation do nothing.
     */
    var selected: Document2? = null

    override fun start(context: Context) {
        super.start(context)
        dispatcher.dispatch(HideFileMenu())
    }

    /**
     * Enqueues one worker job for the selected URI. name is passed through to it. A null selection
     * or URI skips it.
     */
    protected fun runOperation(type: SimpleDocumentWorker.Action, name: String? = null) {
        selected?.uri?.let {
            SimpleDocumentWorker.enqueue(it, type, name)
        }
    }
}
