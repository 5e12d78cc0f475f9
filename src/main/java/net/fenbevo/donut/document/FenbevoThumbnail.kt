/*
 * Gives a zip-packaged document at src access to a thumbnail entry at a fixed path inside it, and
 * keeps a disk-cache entry for it keyed by src. bytes hands src and that path to ZipUtil on every
 * read and keeps nothing. clear drops the cached entry. updateCache streams the content of another
 * uri into the cache and commits it, or aborts on any exception.
 */
package net.fenbevo.donut.document

import android.net.Uri
import java.io.IOException
import okio.buffer
import okio.source
import B3.a_2
import K8.h_2
import K8.z_2
import app.common.Loggable
import net.fenbevo.donut.common.utils.ZipUtil

class FenbevoThumbnail(private val src: Uri) : Loggable {
    /**
     * Built from src.toString(), so two Uri objects with the same string share one entry, and
     * clear and updateCache both reach it.
     */
    internal val diskCacheKey: String
        get() = src.toString()

    /**
     * A getter without memoizing, so each access reads through ZipUtil again and passes a null
     * result straight on.
     */
    internal val bytes: ByteArray?
        get() =
            ZipUtil.getSpecificFileBufferInZip(
                src,
                THUMBNAIL_PATH,
            )

    fun clear() {
        a_2.a(h_2.a()).c()?.remove(diskCacheKey)
    }

    fun updateCache(bitmapUri: Uri) {
        // If either lookup yields null, the method returns quietly and writes nothing.
        val diskCache = a_2.a(h_2.a()).c() ?: return
        val editor = diskCache.a(diskCacheKey) ?: return

        try {
            // The nested use blocks close source, stream and sink even when a step throws. A null
            // input stream is turned into an IOException so that it takes the abort path.
            diskCache.fileSystem.sink(editor.data).buffer().use { sink ->
                (
                    z_2.i().openInputStream(bitmapUri)
                        ?: throw IOException("failed to open URI $bitmapUri")
                    ).use { stream ->
                    stream.source().buffer().use { source ->
                        sink.writeAll(source)
                    }
                }
            }
            // Runs only after the sink's use block has closed it, so all written bytes are flushed
            // before the commit.
            editor.commit()
        } catch (x: Exception) {
            logger.d("failed write disk cache", x)
            // Any exception in the try, including one from commit, leads here.
            editor.abort()
        }
    }

    companion object {
        private const val THUMBNAIL_PATH = "Thumbnails/thumbnail.png"
    }
}
