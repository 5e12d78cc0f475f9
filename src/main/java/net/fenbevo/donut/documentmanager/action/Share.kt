package net.fenbevo.donut.documentmanager.action

import app.common.ShareHelper
import app.common.runOnDisk

class Share : AbstractFileMenuAction() {

    override val name = "share"

    override fun exec() {
        document?.let {
            launch {
                // A null result from runOnDisk means nothing is shared and pending stays
                // unchanged.
                runOnDisk {
                    it.fileInfo.copySource()
                }?.let { uri ->
                    ShareHelper.shareUri(context, uri)
                    // Set only after the share sheet was started.
                    uiController.pending = true
                }
            }
        }
    }

}
