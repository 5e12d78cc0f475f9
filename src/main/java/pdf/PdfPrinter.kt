package pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintDocumentAdapter
import net.fenbevo.donut.editor.model.PdfPrintAttributes
import net.fenbevo.donut.editor.model.enums.ShareType

/**
 * Prints a WebView's PrintDocumentAdapter into the attributes' file as a one-page PDF, without the
 * system print dialog. The first page is then rendered to a bitmap (at the attributes' density)
 * and handed to the callback; the share view model decides by share type what to do with it.
 */
class PdfPrinter(private val attributes: PdfPrintAttributes) {

    interface Callback {
        fun onCancel()
        fun onBitmap(bitmap: Bitmap)
        fun onError(msg: String)
    }

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun print(shareType: ShareType, cancellationSignal: CancellationSignal?) {
        val signal = cancellationSignal ?: CancellationSignal()
        val adapter = attributes.adapter
        adapter.onStart()
        adapter.onLayout(null, attributes.printAttributes, signal, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: android.print.PrintDocumentInfo?, changed: Boolean) {
                write(shareType, signal)
            }

            override fun onLayoutFailed(error: CharSequence?) {
                finish(); callback?.onError("Layout failed: $error")
            }

            override fun onLayoutCancelled() {
                finish(); callback?.onCancel()
            }
        }, Bundle())
    }

    private fun write(shareType: ShareType, signal: CancellationSignal) {
        val descriptor = try {
            attributes.getWritableDescriptor()
        } catch (e: Exception) {
            finish(); callback?.onError("Cannot open output: ${e.message}"); return
        }
        attributes.adapter.onWrite(arrayOf(PageRange.ALL_PAGES), descriptor, signal, object : PrintDocumentAdapter.WriteResultCallback() {
            override fun onWriteFinished(pages: Array<out PageRange>?) {
                descriptor.close()
                finish()
                // Every type gets the first page as a bitmap: PDF shares use it as the thumbnail.
                renderFirstPage(attributes.density)
            }

            override fun onWriteFailed(error: CharSequence?) {
                descriptor.close(); finish(); callback?.onError("Write failed: $error")
            }

            override fun onWriteCancelled() {
                descriptor.close(); finish(); callback?.onCancel()
            }
        })
    }

    private fun finish() = attributes.adapter.onFinish()

    /**
     * PDF points are 1/72 inch; the page is scaled by density so the bitmap matches the screen.
     */
    private fun renderFirstPage(density: Int) {
        try {
            attributes.getReadableDescriptor().use { fd: ParcelFileDescriptor ->
                PdfRenderer(fd).use { renderer ->
                    if (renderer.pageCount == 0) {
                        callback?.onError("Empty pdf"); return
                    }
                    renderer.openPage(0).use { page ->
                        val scale = density.coerceAtLeast(1)
                        val bitmap = Bitmap.createBitmap(page.width * scale, page.height * scale, Bitmap.Config.ARGB_8888)
                        bitmap.eraseColor(Color.WHITE)
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        callback?.onBitmap(bitmap)
                    }
                }
            }
        } catch (e: Exception) {
            callback?.onError("Render failed: ${e.message}")
        }
    }
}
