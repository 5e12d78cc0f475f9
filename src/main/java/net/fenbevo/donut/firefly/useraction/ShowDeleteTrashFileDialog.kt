/*
 * Shows the delete-trash-file dialog, passing whether getFiles returned more than one file.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.OperateFileViewModel

class ShowDeleteTrashFileDialog(
    private val dialog: DialogController,
    private val operate: OperateFileViewModel,
) : UserAction2 {
    override suspend fun exec() {
        // A null list shows no dialog, and an empty or single-file list passes false.
        operate.getFiles()?.let { dialog.showDeleteTrashFileDialog(it.size > 1) }
    }
}
