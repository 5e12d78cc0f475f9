/*
 * Hides the dialog, asks the operate view model to create a folder with the given name, and
 * reports any failure through the error manager with the create-folder failure message.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.ErrorManager
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import net.fenbevo.donut.R

class CreateFolder constructor(
    private val dialog: DialogController,
    private val firefly: FireflyClient,
    private val operate: OperateFileViewModel,
    private val errorManager: ErrorManager,
    private val folderName: String,
) : UserAction {
    override suspend fun exec() {
        dialog.hide()
        firefly.execute {
            try {
                operate.createFolder(folderName)
            } catch (t: Throwable) {
                errorManager.handle(t, R.string.page_file_tips_create_folder_failure)
            }
        }
        // Both finish calls run whether creation succeeded or failed, because the catch inside the
        // block handles the error.
        operate.finishOperating()
        operate.finishCreateFolder()
    }
}
