/*
 * Runs one FileOperation on OperateFileViewModel's files inside FireflyClient.execute, hiding the
 * dialog first and ending operating afterwards.
 */
package net.fenbevo.donut.firefly.vm

import androidx.lifecycle.ViewModel
import net.fenbevo.donut.firefly.useraction.FileOperation

/**
 * Does a file operation to the files the user works on (OperateFileViewModel).
 */
class ActionViewModel(
    private val operate: OperateFileViewModel,
    private val firefly: FireflyClient,
    private val errorManager: ErrorManager,
    private val dialog: DialogController,
) : ViewModel() {
    suspend fun performAction(operation: FileOperation) {
        dialog.hide()
        firefly.execute {
            try {
                when (operation) {
                    FileOperation.MoveToTrash -> operate.moveToTrash()
                    FileOperation.Duplicate -> operate.duplicate()
                    FileOperation.DeleteTrashFile -> operate.deleteTrashFile()
                    FileOperation.EmptyTrash -> operate.emptyTrash()
                    FileOperation.DeleteRecent -> operate.deleteRecent()
                    FileOperation.RemoveMe -> operate.removeMe()
                }
            } catch (e: Throwable) {
                // Caught inside execute, so a failure shows the operation's own failure text and
                // the running count still drops.
                errorManager.handle(e, operation.failure)
            }
        }
        // Reached on success and failure alike, since the error never leaves the block.
        operate.finishOperating()
    }
}
