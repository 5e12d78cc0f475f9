/*
 * Prepares folder creation under parentId in the file view model, then shows the create-folder
 * dialog, so the preparation happens before the dialog appears.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.OperateFileViewModel

class ShowCreateFolderDialog(
    private val dialog: DialogController,
    private val operate: OperateFileViewModel,
    private val parentId: String,
) : UserAction2 {
    override suspend fun exec() {
        operate.prepareCreateFolder(parentId)
        dialog.showCreateFolderDialog()
    }
}
