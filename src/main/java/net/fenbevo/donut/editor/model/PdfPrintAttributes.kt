/*
 * Builds print settings for a PDF whose page fits a given pixel size plus a fixed margin on every
 * side, and opens descriptors on the output file for reading or writing.
 */
package net.fenbevo.donut.editor.model

import android.os.ParcelFileDescriptor
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import java.io.File

data class PdfPrintAttributes (
    private val size: PrintSize,
    val adapter: PrintDocumentAdapter,
    private val out: File,
    val density: Int
) {
    companion object {
        const val MARGIN_96 = 40
    }

    /**
     * Converts pixels at 96 per inch into thousandths of an inch, the unit MediaSize takes. For
     * example, a width of 720 plus two 40 margins gives 800 * 1000 / 96 = 8333 after integer
     * division.
     */
    private fun px2dpi(px: Int) = px * 1000 / 96

    val printAttributes: PrintAttributes = PrintAttributes.Builder()
        .setMediaSize(
            PrintAttributes.MediaSize(
                "fenbevo",
                "fenbevo",
                px2dpi(size.width + MARGIN_96 * 2),
                px2dpi(size.height + MARGIN_96 * 2)
            )
        )
        .setResolution(PrintAttributes.Resolution("pdf", "pdf", 600, 600))
        .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build()

    fun getReadableDescriptor(): ParcelFileDescriptor {
        return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * Deletes and recreates the file so writing starts from an empty file. A read-write open alone
     * would not truncate it and could leave old bytes past the new end.
     */
    fun getWritableDescriptor(): ParcelFileDescriptor {
        if (out.exists()) {
            out.delete()
        }
        out.createNewFile()
        return ParcelFileDescriptor.open(out, ParcelFileDescriptor.MODE_READ_WRITE)
    }
}
