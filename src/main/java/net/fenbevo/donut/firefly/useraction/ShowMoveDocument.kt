/*
 * Opens the move screen for the files being operated on, passing each one as a Uri.
 */
package net.fenbevo.donut.firefly.useraction

import documents.DocumentManagerService
import mapping.toUri
import net.fenbevo.donut.firefly.vm.OperateFileViewModel

class ShowMoveDocument(
    private val operateVm: OperateFileViewModel,
    private val documentManagerService: DocumentManagerService,
) : Action {

    override suspend fun exec() {
        // When getFiles returns null, nothing is shown.
        operateVm.getFiles()?.let { files ->
            documentManagerService.showMoveDocuments(files.map { it.toUri() })
        }
    }
}
