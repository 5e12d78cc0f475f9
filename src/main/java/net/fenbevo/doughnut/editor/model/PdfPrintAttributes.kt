/*
 * Holds the settings for rendering a page into a PDF file: the page size is the PrintSize plus a
 * 40-pixel margin on each side, at 600 dpi with no minimum margins. Take the writable descriptor
 * before the readable one, since only the writable getter creates the file.
 */
package net.fenbevo.doughnut.editor.model

import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import java.io.File

data class PdfPrintAttributes(
    private val size: PrintSize,
    val adapter: PrintDocumentAdapter,
    private val out: File,
    val density: Int
) {
    companion object {
        const val MARGIN_96 = 40
    }

    /**
     * Turns pixels at 96 per inch into thousandths of an inch, using integer division: 880 px
     * gives 880000 / 96 = 9166.
     */
    private fun px2dpi(px: Int) = (px * 1000 / 96)

    val printAttributes = PrintAttributes.Builder()
        .setMediaSize(
            PrintAttributes.MediaSize(
                "fenbevo",
                "fenbevo",
                px2dpi(size.width + 2 * MARGIN_96),
                px2dpi(size.height + 2 * MARGIN_96)
            )
        )
        .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
        .build()

    val readableDescriptor: ParcelFileDescriptor
        get() = ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY)

    /**
     * Each access deletes and recreates the file, so earlier output is lost and a new descriptor
     * is opened every time.
     */
    val writableDescriptor: ParcelFileDescriptor
        get() {
            if (out.exists())
                out.delete()
            out.createNewFile()
            return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE)
        }
}
