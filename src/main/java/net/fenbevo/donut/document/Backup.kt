/*
 * Keeps backups of document content and metadata in a store under the "backup" folder of the app
 * cache directory. Each record has two indexed values and is written under the path key, and also
 * under the id key when an id is given. If the store cannot be opened, every method does nothing,
 * and get and has report absence.
 */
package net.fenbevo.donut.document

import C6.a
import app.base.AppContext as AppContextHolder
import app.common.Loggable
import java.io.File
import java.io.IOException

object Backup : Loggable {
    private const val ROOT = "backup"
    private const val IGNORED_KEY = "ignored"

    /**
     * Kotlin's lazy caches a null result too, so a failed open is never retried.
     */
    private val diskLruCache by lazy {
        val cacheDir = File(AppContextHolder.get().cacheDir, ROOT)

        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }

        try {
            // The last argument is 100 × 1024 × 1024 = 104,857,600, and it is a Long because
            // 1024.toLong() is evaluated first.
            a.o0(cacheDir, 2, 2, 100 * 1024 * 1024.toLong())
        } catch (e: IOException) {
            logger.d("Open failed", e)
            null
        }
    }

    // Value 0 holds the content, value 1 the metadata; the other value is carried over unchanged.
    private fun writeContentEntry(bs: ByteArray, key: String) {
        val entry = diskLruCache?.Z(key) ?: return

        entry.g(0).use { it.write(bs) }

        entry.g(1).use { os ->
            entry.f(1)?.use { it.copyTo(os) }
        }

        entry.e()
    }

    /**
     * Mirrors writeContentEntry: metadata goes to index 1 and index 0 is carried over; id is used
     * only in the log line.
     */
    private fun writeMetadataEntry(
        id: String?,
        path: String,
        bytes: ByteArray,
        key: String,
    ) {
        val entry = diskLruCache?.Z(key) ?: return

        entry.g(1).use { it.write(bytes) }

        entry.g(0).use { os ->
            entry.f(0)?.use { it.copyTo(os) }
        }

        entry.e()
        logger.info("Commit metadata edit, id: $id, path: $path, metadata size: ${bytes.size} bytes")
    }

    @Throws(IOException::class)
    fun duplicate(
        path: String,
        newPath: String,
    ) {
        // Copies both indices from the path record to newPath and does nothing when path has no
        // record; flush still runs.
        diskLruCache?.h0(path)?.also { snapshot ->
            diskLruCache?.Z(newPath)?.also { entry ->
                repeat(2) { index ->
                    entry.g(index).use { os ->
                        snapshot.c(index)?.use { it.copyTo(os) }
                    }
                }
                entry.e()
            }
        }
        diskLruCache?.flush()
    }

    /**
     * Uses the id key when id is non-null and its lookup succeeds, otherwise falls back to path.
     */
    fun get(
        id: String?,
        path: String,
    ) = diskLruCache?.let { id?.let { id -> it.h0(id) } ?: it.h0(path) }

    fun has(
        id: String?,
        path: String,
    ): Boolean {
        val snapshot = get(id, path)
        val has = snapshot != null
        // Only presence matters, so both values taken from the snapshot are closed at once.
        snapshot?.also { s -> repeat(2) { index -> s.c(index)?.close() } }
        logger.info("Has: $has")
        return has
    }

    @Throws(IOException::class)
    fun rename(
        oldPath: String,
        newPath: String,
    ) {
        diskLruCache?.h0(oldPath)?.also { snapshot ->
            diskLruCache?.Z(newPath)?.also { entry ->
                repeat(2) { index ->
                    entry.g(index).use { os ->
                        snapshot.c(index)?.use { it.copyTo(os) }
                    }
                }
                entry.e()
            }
        }
        // Runs on oldPath even when no copy was made.
        diskLruCache?.D0(oldPath)
        diskLruCache?.flush()
    }

    fun writeContent(
        id: String?,
        path: String,
        content: ByteArray,
    ) {
        // The same bytes go to the id key first, then to the path key.
        id?.also { writeContentEntry(content, it) }
        writeContentEntry(content, path)
        logger.info("Commit content edit, id: $id, path: $path, content size: ${content.size} bytes")
        diskLruCache?.flush()
    }

    fun writeMetadata(
        id: String?,
        path: String,
        metadata: ByteArray,
    ) {
        id?.also { writeMetadataEntry(id, path, metadata, it) }
        writeMetadataEntry(id, path, metadata, path)
        diskLruCache?.flush()
    }
}
