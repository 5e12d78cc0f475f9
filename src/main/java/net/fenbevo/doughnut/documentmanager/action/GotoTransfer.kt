/*
 * Opens file transfer under the storage-permission base class. Pro users go through
 * TransferLauncher, and others get FileTransferActivity.
 */
package net.fenbevo.doughnut.documentmanager.action

import transfer.TransferLauncher
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.transfer.FileTransferActivity
import net.fenbevo.doughnut.util.ActivityLauncher

class GotoTransfer
  : AbstractCheckStoragePermissionAction() {
  override fun exec() {
    if (App.isPro()) {
      TransferLauncher.launch(context)
    } else {
      ActivityLauncher.start(context, FileTransferActivity::class.java)
    }
  }
}
