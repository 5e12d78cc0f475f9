/*
 * Shares the previewed file through ShareHelper, using a URI from getFileUri. Any exception,
 * including a missing file at !!, is logged and shown as a failure toast.
 */
package editor.actions

import app.common.ShareHelper
import app.common.exts.getFileUri
import app.common.showShortToast
import app.editor.contract.StringRes

class ShareInPreviewAction : SheetAction() {
    override val actionType: String = "SHARE_IN_PREVIEW"

    override fun execute() {
        try {
            val file = previewVm.file.value!!
            val uri = file.getFileUri()
            ShareHelper.shareUri(context, uri)
        } catch (e: Exception) {
            logger.error("Failed to share image. $e")
            showShortToast(StringRes.imageShareFailed)
        }
    }
}
