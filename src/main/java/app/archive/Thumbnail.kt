/*
 * Keeps a PNG thumbnail of a map in the cache folder, under a name built from getKey().
 * cacheThumbnail reads the image out of the map's zip entry and writes it, and saveThumbnail
 * copies it from another URI instead.
 */
package app.archive

import android.net.Uri
import androidx.core.net.toUri
import app.common.Loggable
import app.common.exts.copyTo
import app.common.exts.isDirectory
import java.io.File

class Thumbnail(private val source: Uri) : BaseDocument(source) {
    companion object ThumbnailCompanion

    /**
     * Lazy, so the path is fixed by the key at first use.
     */
    val thumbnailFile by lazy { File(cacheDir, "thumbnail/${getKey()}.png") }

    fun cacheThumbnail() {
        try {
            loadThumbnailBytes().also {
                thumbnailFile.parentFile?.mkdirs()
                thumbnailFile.createNewFile()
                thumbnailFile.writeBytes(it)
            }
        } catch (e: Exception) {
            Loggable.getLogger2("Thumbnail").error("Failed to cache thumbnail.")
            // Any failure removes what was partly written, so no broken image stays cached.
            deleteThumbnail()
        }
    }

    override fun deleteThumbnail() {
        if (source.isDirectory()) {
            // For a folder source, the whole folder named by the key is removed recursively.
            File(cacheDir, "thumbnail/${getKey()}").deleteRecursively()
        } else {
            thumbnailFile.delete()
        }
    }

    fun loadThumbnailBytes(): ByteArray = ZipHelper.readEntry(source, "Thumbnails/thumbnail.png")

    fun saveThumbnail(uri: Uri) {
        thumbnailFile.parentFile?.mkdirs()
        if (!thumbnailFile.exists()) {
            thumbnailFile.createNewFile()
        }
        val dest = thumbnailFile.toUri()
        uri.copyTo(dest)
    }
}
