/*
 * Restores the operated file from trash inside the client's execute block, sends any failure to
 * the error manager, then ends the operation.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.ErrorManager
import net.fenbevo.donut.firefly.vm.FireflyClient
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import res.Strings

class RestoreTrashFile(
    private val firefly: FireflyClient,
    private val errorManager: ErrorManager,
    private val operate: OperateFileViewModel,
) : UserAction2 {
    override suspend fun exec() {
        firefly.execute {
            try {
                operate.restoreTrashFile()
            } catch (e: Throwable) {
                errorManager.handle(e, Strings.restoreTrashFileFailed)
            }
        }
        operate.finishOperating()
    }
}
