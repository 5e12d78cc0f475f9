/*
 * Shares the operated file by its id through the collaboration view model, then ends the
 * operation.
 */
package net.fenbevo.donut.firefly.useraction

import app.common.Loggable
import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import net.fenbevo.donut.snowdance.viewmodel.CollaborationViewModel

class ShareFile(
    private val shareVm: CollaborationViewModel,
    private val operate: OperateFileViewModel,
) : UserAction2 {
    override suspend fun exec() {
        Loggable.getLogger("temp").error("ShareFile")
        // With no operating file nothing is shared, but finishOperating still runs.
        operate.operatingFile?.let {
            shareVm.share(it.id)
        }
        operate.finishOperating()
    }
}
