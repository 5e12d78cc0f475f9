/*
 * Shares the file matching the share type stored in printVm, tracking the event first; nothing
 * happens when that URI is null.
 */
package net.fenbevo.doughnut.editor.states

import android.net.Uri
import hd.Event
import net.fenbevo.doughnut.editor.model.enums.ShareType
import net.fenbevo.doughnut.util.ShareHelper

class ShowingShareActivity(private val uri: Uri? = null) : AbstractUIState() {
    override fun switchIn() {
        val shareUris = contentVm.shareUris()
        val shareUri = when (printVm.shareType()) {
            ShareType.THUMBNAIL -> shareUris.thumbnailUri()
            ShareType.IMAGE -> shareUris.imageUri()
            ShareType.PDF -> shareUris.pdfUri()
            // Markdown needs the constructor uri; a null one throws here.
            ShareType.MARKDOWN -> uri!!
        }
        if (shareUri != null) {
            Event.EDITOR_SHARE.track(printVm.shareType().name)
            ShareHelper.share(context, shareUri)
        }
    }
}
