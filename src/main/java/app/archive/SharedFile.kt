package app.archive

import android.graphics.Bitmap
import android.net.Uri
import androidx.core.net.toUri
import app.base.context
import app.common.CrashHandler
import app.common.Loggable
import app.common.exts.copyTo
import app.common.exts.generateName
import app.common.exts.getBaseName
import app.common.exts.getFileUri
import app.common.exts.getNameWithoutDots
import app.common.exts.timestampedName
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class SharedFile(private val source: Uri) : BaseDocument(source), Loggable {
    companion object SharedFileDirs {
        // Made on every use: the app's files folder may be new since the companion's first use.
        private val sharedDir get() = File(context.filesDir, "shared").apply { mkdirs() }

        /**
         * Runs once, on first use of the companion: it clears the top level of the shared
         * directory, or creates it.
         */
        init {
            if (sharedDir.exists()) {
                sharedDir.listFiles()?.forEach {
                    it.delete()
                }
            } else {
                sharedDir.mkdirs()
            }
        }
    }

    /**
     * The name comes from the source's base name, so each new PNG for the same source replaces the
     * previous one.
     */
    private fun pngFile(): File = File(sharedDir, baseName + ".png")

    fun pdfFile(): File = File(sharedDir, baseName + ".pdf")

    // A file:// map's display name is its path: only its last part names the shared files.
    private val baseName get() = source.getBaseName().substringAfterLast("/")

    fun getPngUri(): Uri = pngFile().getFileUri()

    // The names the editor uses: the shared PNG's URI, the PDF to print into, a shared markdown.

    val pngUri: Uri
        @JvmName("pngUri") get() = getPngUri()

    fun file(): File = pdfFile()

    fun createFile(name: String, text: String): Uri? = shareMarkdown(name, text)

    fun sharePdf(): Uri? = pdfFile().toUri().copyToShared()

    /**
     * IO errors are recorded and turn into a null result.
     */
    fun shareMarkdown(name: String, text: String): Uri? = try {
        val file = File(sharedDir, name.generateName() + ".md")
        file.createNewFile()
        file.writeText(text)
        file.getFileUri()
    } catch (e: IOException) {
        CrashHandler.recordException(e)
        logger.error("Failed to share markdown.")
        null
    }

    fun copySource(): Uri? = source.copyToShared()

    fun savePng(bitmap: Bitmap) {
        if (pngFile().exists()) {
            pngFile().delete()
        }
        pngFile().createNewFile()
        pngFile().outputStream().use {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    /**
     * Only FileNotFoundException is handled here; other IO errors reach the caller.
     */
    private fun Uri.copyToShared(): Uri? = try {
        val fileName = getBaseName().substringAfterLast("/").generateName().timestampedName()
        val outFile = File(sharedDir, "$fileName.${getNameWithoutDots()}")
        outFile.parentFile?.mkdirs()
        outFile.createNewFile()
        val dest = outFile.toUri()
        copyTo(dest)
        outFile.getFileUri()
    } catch (e: FileNotFoundException) {
        CrashHandler.recordException(e)
        logger.error("Failed to copy the shared file.")
        null
    }
}
