/*
 * Gets a URI for printVm.shareType, from the shared file or, for MARKDOWN, from the constructor's
 * uri. It then logs the share type and hands the URI to ShareHelper.
 */
package net.fenbevo.donut.editor.states

import android.net.Uri
import app.common.AnalyticsEvent
import app.common.ShareHelper
import net.fenbevo.donut.editor.model.enums.ShareType

class ShowingShareActivity(private val uri: Uri? = null) : AbstractUIState() {
    override fun switchIn() {
        val activity = context
        val sharedFile = contentVm.getSharedFile()
        val uriToShare = when (printVm.shareType) {
            ShareType.THUMBNAIL -> sharedFile.copySource()
            ShareType.IMAGE -> sharedFile.getPngUri()
            ShareType.PDF -> sharedFile.sharePdf()
            // MARKDOWN requires a non-null uri from the constructor; otherwise the !! throws.
            ShareType.MARKDOWN -> uri!!
        }
        // A null result from the file helpers skips both the tracking and the sharing.
        if (uriToShare != null) {
            AnalyticsEvent.EDITOR_SHARE.track(printVm.shareType.name)
            ShareHelper.shareUri(activity, uriToShare)
        }
    }
}
