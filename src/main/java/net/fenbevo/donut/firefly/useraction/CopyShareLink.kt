/*
 * Copies the share link, posts a short confirmation toast through globalRunOnUI, then ends the
 * operating state on the operate view model.
 */
package net.fenbevo.donut.firefly.useraction

import net.fenbevo.donut.firefly.vm.OperateFileViewModel
import app.common.globalRunOnUI
import app.common.showShortToast
import net.fenbevo.donut.R

class CopyShareLink constructor(
    private val operate: OperateFileViewModel,
) : UserAction {
    override suspend fun exec() {
        operate.copyShareLink()
        globalRunOnUI {
            showShortToast(R.string.page_file_tips_copy_share_link)
        }
        operate.finishOperating()
    }
}
