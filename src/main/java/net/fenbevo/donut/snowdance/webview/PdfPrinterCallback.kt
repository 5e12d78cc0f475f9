/*
 * Handles the PDF printer's three outcomes for the web view: an error, a rendered first page, or a
 * cancel. Each returns early if the view's scope is closed. Otherwise it first restores the sheet
 * state that was changed for printing. A rendered page then either opens the share activity for
 * PDF, or goes on to the PDF-to-bitmap callback for image formats and the thumbnail.
 */
package net.fenbevo.donut.snowdance.webview

import android.graphics.Bitmap
import pdf.PdfPrinter
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.ShareFormat

class PdfPrinterCallback(
    private val view: SnowdanceWebView
) : PdfPrinter.Callback {
    override fun onError(msg: String) {
        if (view.scope.closed) return
        view.recoverSheetStateForPrinting()
        view.failToPrint("PdfPrinter: $msg")
    }

    /** The printer has written the PDF and rendered its first page. */
    override fun onBitmap(bitmap: Bitmap) {
        // With the scope closed nothing else takes the bitmap, so it is recycled here.
        if (view.scope.closed) return bitmap.recycle()
        view.logger.info("PdfPrinter: Success")
        view.recoverSheetStateForPrinting()
        // Pdf shares directly; image formats and the thumbnail take the rendered page.
        when (view.shareVm.currentFormat()) {
            ShareFormat.Pdf -> {
                // PDF sharing needs no page image, so the bitmap is freed before sharing starts.
                bitmap.recycle()
                val vm = view.scope.get<EditorViewModel>()
                vm.exec(NoResAction.ShowShareActivity)
            }

            else -> view.pdfToBitmap.onSuccess(bitmap)
        }
    }

    override fun onCancel() {
        if (view.scope.closed) return
        view.logger.info("PdfPrinter: onCancelled")
        view.recoverSheetStateForPrinting()
        view.shareVm.cancel()
    }
}
