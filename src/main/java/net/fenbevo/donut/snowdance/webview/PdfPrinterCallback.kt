package net.fenbevo.donut.snowdance.webview

import androidx.lifecycle.viewModelScope
import pdf.PdfPrinter
import kotlinx.coroutines.launch
import net.fenbevo.donut.snowdance.useraction.NoResAction
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.ShareFormat

class PdfPrinterCallback(
    private val view: SnowdanceWebView
) : PdfPrinter.Callback {
    override fun onError(msg: String) {
        // Callbacks arriving after the scope is closed are dropped without any side effect.
        if (view.scope.isClosed) return
        // Sheet state is restored on every outcome, before reporting failure or continuing.
        view.recoverSheetStateForPrinting()
        view.failToPrint("PdfPrinter: $msg")
    }

    override fun onSuccess() {
        if (view.scope.isClosed) return
        view.logger.info("PdfPrinter: Success")
        view.recoverSheetStateForPrinting()
        // Pdf shares directly; image formats render the PDF to a bitmap for sharing.
        when (view.shareVm.currentFormat()) {
            ShareFormat.Pdf -> {
                val vm = view.scope.get<EditorViewModel>()
                vm.exec(NoResAction.ShowShareActivity)
            }

            ShareFormat.Png, ShareFormat.JPEG -> {
                view.vm.viewModelScope.launch {
                    view.pdfToBitmap.render(view.documentVm.readablePdf)
                }
            }

            else -> {
                view.vm.viewModelScope.launch {
                    // Other formats render a fixed 420 by 260 bitmap, which PdfToBitmapCallback
                    // uses as the thumbnail.
                    val width = 420
                    val height = 260
                    view.pdfToBitmap.render(view.documentVm.readablePdf, width, height)
                }
            }
        }
    }

    override fun onCancelled() {
        if (view.scope.isClosed) return
        view.logger.info("PdfPrinter: onCancelled")
        view.recoverSheetStateForPrinting()
        view.shareVm.cancel()
    }
}
