package net.fenbevo.donut.document

import android.net.Uri
import androidx.core.net.toFile
import app.base.appContext
import fileutil.asXMindFile
import fileutil.queryDisplayName
import fileutil.queryIsFolder
import fileutil.queryLastModified
import fileutil.queryLength
import java.io.File
import java.io.IOException
import java.io.InputStream

class LocalInternalDocument(
    uri: Uri,
    override val isFolder: Boolean = queryIsFolder(uri),
    override val displayName: String = queryDisplayName(uri),
    override val lastModified: Long = queryLastModified(uri),
    override val length: Long = queryLength(uri),
) : AbstractDocument(uri) {

    /**
     * Internal documents form a flat layout: every non-root document's parent is the root.
     */
    override val parent: Document?
        get() = if (isRoot) null
        else rootDocument

    override val rootUri: Uri
        get() = internalRoot

    override fun list(): List<Document> = emptyList()

    @Throws(IOException::class)
    private fun resolveInside(base: File, child: String): File {
        val file = File(base, child)
        val basePath = base.canonicalPath
        val filePath = file.canonicalPath
        if (filePath != basePath && !filePath.startsWith(basePath + File.separator))
            throw IOException("Path is outside of ${base.path}")
        return file
    }

    @Throws(IOException::class)
    override fun createDocument(relativePath: String): Document {
        val file = resolveInside(uri.toFile(), relativePath)
        try {
            file.parentFile?.mkdirs()
            // Anything already at the path, file or folder, is removed so the new file starts
            // empty.
            file.deleteRecursively()
            file.createNewFile()
        } catch (e: Exception) {
            throw IOException("LocalInternalDocument.createDocument failed", e)
        }
        return LocalInternalDocument(Uri.fromFile(file))
    }

    @Throws(IOException::class)
    override fun createDocument(src: InputStream, name: String): Document {
        // Each stream gets its own millisecond-named folder, so equal names never overwrite each
        // other, for example "1700000000000/Plan.fenbevo".
        val fileName = "${System.currentTimeMillis()}/$name".asXMindFile
        val file = resolveInside(uri.toFile(), fileName)
        try {
            file.parentFile?.mkdirs()
            file.createNewFile()
            file.outputStream().use { output ->
                src.use { input ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            throw IOException("LocalInternalDocument.createDocument failed", e)
        }
        return LocalInternalDocument(Uri.fromFile(file))
    }

    companion object {
        /**
         * The folder is created on first access to the root.
         */
        private val root: Uri by lazy { File(appContext.filesDir, "local/internal").run {
            mkdirs()
            Uri.fromFile(this)
        }}
        val internalRoot get() = root

        val rootDocument: Document by lazy { LocalInternalDocument(internalRoot) }
    }

}
