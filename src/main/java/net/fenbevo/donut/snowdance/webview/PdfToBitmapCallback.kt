/*
 * Takes the bitmap made from the printed PDF page. If the share was cancelled or the scope is
 * closed, it recycles the bitmap and drops it. Otherwise a coroutine in the view model's scope
 * either writes a shared PNG and opens sharing for PNG or JPEG, or updates the thumbnail and
 * starts saving.
 */
package net.fenbevo.donut.snowdance.webview

import android.graphics.Bitmap
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.ShareFormat

class PdfToBitmapCallback(
    private val view: SnowdanceWebView
) {
    fun onError(msg: String) {
        if (view.scope.closed) return
        view.failToPrint("PdfToBitmap: $msg")
    }

    fun onSuccess(bitmap: Bitmap) {
        // A null signal counts as not cancelled, so only an explicit cancel drops the bitmap.
        val signal = view.shareVm.cancellationSignal()
        if (signal?.isCanceled == true) {
            bitmap.recycle()
            return
        }
        if (view.scope.closed) {
            bitmap.recycle()
            return
        }
        view.logger.info("PdfToBitmap: Success")
        val editor = view.scope.get<EditorViewModel>()
        view.vm.viewModelScope.launch {
            when (view.shareVm.currentFormat()) {
                ShareFormat.Png, ShareFormat.JPEG -> {
                    view.documentVm.writeSharedPng(bitmap)
                    editor.exec(NoResAction.ShowShareActivity)
                }

                else -> {
                    view.documentVm.apply {
                        updateThumbnail(bitmap)
                        startSaving(editor.isPendingQuit)
                    }
                }
            }
            // The bitmap is recycled inside the coroutine, after the branch's calls return, so it
            // stays valid while they use it.
            bitmap.recycle()
        }
    }
}
