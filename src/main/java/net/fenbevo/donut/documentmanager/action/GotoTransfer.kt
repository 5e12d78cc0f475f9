/*
 * After the storage access check passes, opens file transfer: a dialog while a restart is pending,
 * otherwise FileTransferActivity.
 */
package net.fenbevo.donut.documentmanager.action

import app.base.RecreateFlags
import app.common.IntentUtil
import net.fenbevo.donut.transfer.FileTransferActivity
import app.transfer.TransferDialog

class GotoTransfer : AbstractCheckStoragePermissionAction() {

    override fun exec() {
			if (RecreateFlags.restartPending) {
				TransferDialog.show(context)
			} else {
        IntentUtil.startActivityWith(context, FileTransferActivity::class.java)
			}
    }
}
