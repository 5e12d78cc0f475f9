package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import resources.R
import util.Coroutines
import util.Toasts

class CopyShareLink constructor(
    private val operate: OperateFileViewModel,
) : UserAction {
    override suspend fun exec() {
        operate.copyShareLink()
        // Confirms the copy to the user before operating mode ends.
        Coroutines.launch {
            Toasts.show(R.string.page_file_tips_copy_share_link)
        }
        operate.finishOperating()
    }
}
