package session

import net.fenbevo.donut.snowdance.viewmodel.DocumentViewModel
import net.fenbevo.donut.snowdance.viewmodel.FireflyDocumentViewModel

/** The editor's session on a cloud map: which drive file it edits (empty for a local map). */
class Session(private val document: DocumentViewModel) {
    fun currentFileId(): String = (document as? FireflyDocumentViewModel)?.fileId.orEmpty()
}
