/*
 * Keeps byte blobs in a disk LRU cache under the app's cache directory, keyed by the MD5 of any
 * caller string, with one value per entry. The cache opens lazily on first use; if opening fails
 * it stays null, and every call is then a no-op or returns null or false.
 */
package app.archive

import app.base.context
import app.common.Loggable
import app.common.exts.md5
import java.io.File
import java.io.IOException
import com.jakewharton.disklrucache.DiskLruCache

object DiskCache : Loggable {

    fun read(key: String): ByteArray? {
        val editor = cache?.get(key.md5())
        return editor?.getInputStream(0)?.use {
            logger.debug("Get")
            it.readBytes()
        }
    }

    fun contains(key: String) = cache?.get(key.md5()).let {
        it?.close()
        (it != null).also { has ->
            logger.debug("Has: $has")
        }
    }

    fun remove(key: String) {
        if (cache?.remove(key.md5()) == true) {
            logger.debug("Clear")
        }
    }

    /**
     * rename copies the entry to the new key, then drops the old one; move keeps both.
     */
    fun rename(oldKey: String, newKey: String) {
        read(oldKey)?.also { write(newKey, it) }
        remove(oldKey)
    }

    fun move(key: String, newKey: String) {
        read(key)?.also { write(newKey, it) }
    }

    fun write(key: String, content: ByteArray) {
        // edit returns null when the entry is already being edited, and the write is then skipped.
        cache?.edit(key.md5())?.also {
            it.newOutputStream(0).use { stream -> stream.write(content) }
            it.commit()
            logger.debug("Commit edit.")
        }
        cache?.flush()
    }

    private val cache: DiskLruCache? by lazy {
        val dir = File(context.cacheDir, "backup").also {
            if (!it.exists()) it.mkdirs()
        }
        try {
            // App version 1, one value per key, and a size cap of 100 MB (104857600 bytes).
            DiskLruCache.open(dir, 1, 1, 1024 * 1024 * 100L)
        } catch (e: IOException) {
            logger.error("Open failed", e)
            null
        }
    }
}
