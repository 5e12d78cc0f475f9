package app.archive

import app.base.AppContext
import app.common.Loggable
import app.common.exts.md5
import java.io.File
import java.io.IOException
import q8.a_2

object DiskCache : Loggable {

    fun read(key: String): ByteArray? {
        val editor = cache?.y0(key.md5)
        return editor?.a(0)?.use {
            logger.d("Get")
            it.readBytes()
        }
    }

    fun contains(key: String) = cache?.y0(key.md5).let {
        (it != null).also { has ->
            logger.d("Has: $has")
        }
    }

    fun remove(key: String) {
        if (cache?.F0(key.md5) == true) {
            logger.d("Clear")
        }
    }

    fun rename(oldKey: String, newKey: String) {
        read(oldKey)?.also { write(newKey, it) }
        remove(oldKey)
    }

    fun move(key: String, newKey: String) {
        read(key)?.also { write(newKey, it) }
    }

    fun write(key: String, content: ByteArray) {
        cache?.i0(key.md5)?.also {
            it.f(0).use { stream -> stream.write(content) }
            it.e()
            logger.d("Commit edit.")
        }
        cache?.flush()
    }

    private val cache: a_2? by lazy {
        val dir = File(AppContext.get().cacheDir, "backup").also {
            if (!it.exists()) it.mkdirs()
        }
        try {
            a_2.A0(dir, 1, 1, 1024 * 1024 * 100L)
        } catch (e: IOException) {
            logger.c("Open failed", e)
            null
        }
    }
}
