/*
 * Prepares files in a shared folder under the app's files directory so that a document at src can
 * be handed to other apps. These include PNG and JPEG renderings, a PDF path, markdown text,
 * exported files and copies of uris. File names that depend on src share the stem o_2.g(src), with
 * different extensions. The companion's init empties or creates the folder on the class's first
 * use in a process.
 */
package net.fenbevo.donut.document

import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import K8.h_2
import L8.g_2
import L8.l_2
import L8.o_2
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable

class SharableCache(private val src: Uri) : DocumentCache(src), Loggable {
    /**
     * Recomputed on each access, like pngFile, from the same stem with a different extension.
     */
    private val jpegFile: File
        get() = File(sharedDir, "${o_2.g(src)}.jpeg")

    private val pngFile: File
        get() = File(sharedDir, "${o_2.g(src)}.png")

    /**
     * Null until exportFile assigns it.
     */
    var exportUri: Uri? = null

    /**
     * Creates dest, passes res and dest's file uri to o_2.d, then returns g_2.a(dest). Only
     * FileNotFoundException is caught; it is reported with both uris and yields null, while other
     * exceptions propagate.
     */
    private fun copyForShare(res: Uri): Uri? {
        val dest = File(sharedDir, l_2.s(o_2.l(res), false))
        return try {
            dest.createNewFile()
            o_2.d(res, Uri.fromFile(dest))
            g_2.a(dest)
        } catch (e: FileNotFoundException) {
            ErrorReporter.trackError(e) {
                b("src", o_2.t(res))
                b("dest", o_2.t(Uri.fromFile(dest)))
            }
            logger.m("Failed to copy the shared file.")
            null
        }
    }

    fun createMarkdown(
        name: String,
        text: String,
    ): Uri? {
        return try {
            // The name is cut to 64 characters before ".md" is added. If the file already exists,
            // createNewFile returns false and writeText overwrites it.
            val file = File(sharedDir, name.take(64) + ".md")
            file.createNewFile()
            file.writeText(text)
            g_2.a(file)
        } catch (e: IOException) {
            ErrorReporter.trackError(e)
            logger.m("Failed to share markdown.")
            null
        }
    }

    fun exportFile(extension: String): File {
        // Only a path is returned and no file is created; setting exportUri is a side effect that
        // callers can read later.
        return File(sharedDir, "${o_2.g(src)}.$extension").also {
            exportUri = g_2.a(it)
        }
    }

    fun getJpegUri(): Uri? = g_2.a(jpegFile)

    /**
     * The PDF's file uri goes through copyForShare, so another file is made in the shared folder
     * instead of sharing the PDF in place.
     */
    fun getPdfUri(): Uri? = copyForShare(Uri.fromFile(getPdfFile()))

    fun getPdfFile(): File = File(sharedDir, "${o_2.g(src)}.pdf")

    fun getPngUri(): Uri? = g_2.a(pngFile)

    // Uris with an authority are shared as they are; the others are copied into the shared folder first.
    fun getFenbevoUri(): Uri? =
        if (src.authority.isNullOrEmpty()) {
            copyForShare(src)
        } else {
            src
        }

    fun update(bitmap: Bitmap) {
        // Each file is deleted and recreated before it is written. The PNG is written first; if
        // that throws, the JPEG from the earlier call stays.
        if (pngFile.exists()) pngFile.delete()
        pngFile.createNewFile()
        pngFile.outputStream().use {
            // PNG is lossless, so the quality value 100 has no effect; the JPEG uses quality 90.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        if (jpegFile.exists()) jpegFile.delete()
        jpegFile.createNewFile()
        jpegFile.outputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
    }

    companion object {
        private const val SHARED_PATH = "shared"
        /**
         * Resolved on first access, which is the init block below.
         */
        private val sharedDir by lazy {
            File(h_2.a().filesDir, SHARED_PATH)
        }

        // Empties the shared folder left from earlier runs, or creates it.
        init {
            sharedDir.apply {
                if (exists()) {
                    // listFiles returns null when the path is not a readable directory. Non-empty
                    // subdirectories survive, because File.delete fails on them.
                    listFiles()?.forEach { it.delete() }
                } else {
                    mkdirs()
                }
            }
        }
    }
}
