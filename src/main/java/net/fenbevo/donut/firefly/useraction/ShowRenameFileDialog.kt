/*
 * Opens the rename dialog, filled with the current name of the file being operated on.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.OperateFileViewModel

class ShowRenameFileDialog(
    private val operate: OperateFileViewModel,
    private val dialog: DialogController,
) : Action {

    override suspend fun exec() {
        // The dialog opens only when there is a file being operated on and it has a name.
        operate.operatingFile?.let { file ->
            file.name?.let { dialog.showRenameFile(it) }
        }
    }
}
