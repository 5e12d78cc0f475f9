/*
 * Renames the operated file after hiding the dialog. The rename runs inside the client's execute
 * block, and any error goes to the error manager. Then the operation is ended.
 */
package net.fenbevo.donut.firefly.useraction

import app.common.Loggable
import net.fenbevo.donut.firefly.vm.DialogController
import net.fenbevo.donut.firefly.vm.ErrorManager
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import res.Strings

class RenameFile(
    private val operate: OperateFileViewModel,
    private val dialog: DialogController,
    private val firefly: FireflyClient,
    private val errorManager: ErrorManager,
    private val name: String,
) : UserAction2, Loggable {
    override suspend fun exec() {
        dialog.hide()
        // The rename is skipped when the name is unchanged. A null operating file never equals
        // name, so the rename still runs then.
        if (operate.operatingFile?.name != name) {
            firefly.execute {
                try {
                    operate.rename(name)
                } catch (e: Throwable) {
                    logger.debug("Failed to rename file $name", e)
                    errorManager.handle(e, Strings.renameFileFailed)
                }
            }
        }
        operate.finishOperating()
    }
}
