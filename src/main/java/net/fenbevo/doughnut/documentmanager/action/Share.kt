/*
 * Shares the selected document. The share URI is fetched on the disk runner, then handed to
 * ShareUtils, and the drawer is set to loading.
 */
package net.fenbevo.doughnut.documentmanager.action

import net.fenbevo.doughnut.util.DiskRunner
import net.fenbevo.doughnut.util.ShareUtils

class Share
  : AbstractFileMenuAction() {
  override val name: String
    get() = "share"

  override fun exec() {
    val selectedDocument = selected ?: return
    launch {
      val shareUri = DiskRunner.runOnDisk {
        selectedDocument.content.shareUri()
      }
      // A null share URI skips sharing without any message.
      if (shareUri != null) {
        ShareUtils.share(context, shareUri)
        drawerController.setLoading(true)
      }
    }

  }
}
