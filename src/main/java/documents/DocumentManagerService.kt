package documents

import android.net.Uri
import app.archive.DocumentTreeFile
import net.fenbevo.donut.document.worker.SimpleDocumentWorker
import net.fenbevo.donut.firefly.repo.DocumentRepository
import net.fenbevo.donut.firefly.vm.MoveFileViewModel
import net.fenbevo.donut.firefly_document.vm.StatesManager

/**
 * What the cloud drive asks of the local documents: moving some into another local folder (the
 * folder picker walks the local folders; the document workers move them).
 */
class DocumentManagerService(
    private val move: MoveFileViewModel,
    private val documents: DocumentRepository,
    private val states: StatesManager,
) {
    fun showMoveDocuments(uris: List<Uri>) {
        val top = DocumentTreeFile.lastDirectory ?: return
        move.open(documents, listOf(top.toString()), uris.map { it.toString() }) { target ->
            SimpleDocumentWorker.enqueueAll(uris, SimpleDocumentWorker.Operation.MOVE, target)
            states.dispatchChildren()
        }
    }
}
