/*
 * Represents maps stored as plain files under the app's filesDir in "local/internal", addressed by
 * file URIs. The companion creates that folder lazily once and shares one root document, which is
 * the parent of every non-root document, while children is always empty. Both createDocument
 * overloads go through resolveInside, so new paths stay inside the folder of the document they are
 * called on. createDefaultDocument writes an empty file first and then fills it from the template
 * through EncryptedDocument.
 */
package net.fenbevo.donut.document

import android.net.Uri
import androidx.core.net.toFile
import app.archive.AbstractDocument
import app.archive.Document
import app.archive.EncryptedDocument
import app.base.appContext
import app.common.exts.isFenbevoFileName
import app.common.exts.toFenbevoFileName
import java.io.File
import java.io.IOException
import java.io.InputStream

/** A map the app keeps in its own files (local/internal): the drive's new maps before they are uploaded. */
class LocalInternalDocument(
    uri: Uri,
) : AbstractDocument(uri) {

    override val parent: Document?
        get() = if (uri == internalRoot) null
        else rootDocument

    override val treeUri: Uri
        get() = internalRoot

    override val children: List<Document>
        get() = list()

    fun list(): List<Document> = emptyList()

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
    fun createDocument(relativePath: String): Document {
        val file = resolveInside(uri.toFile(), relativePath)
        try {
            file.parentFile?.mkdirs()
            // Whatever already sits at the path, file or folder, is removed, so createNewFile
            // always produces a fresh empty file.
            file.deleteRecursively()
            file.createNewFile()
        } catch (e: Exception) {
            throw IOException("LocalInternalDocument.createDocument failed", e)
        }
        return LocalInternalDocument(Uri.fromFile(file))
    }

    @Throws(IOException::class)
    fun createDocument(src: InputStream, name: String): Document {
        // Each stream gets its own millisecond-named folder, so equal names never overwrite each
        // other, for example "1700000000000/Plan.fenbevo".
        val fileName = "${System.currentTimeMillis()}/$name".let { if (it.isFenbevoFileName()) it else it.toFenbevoFileName() }
        val file = resolveInside(uri.toFile(), fileName)
        try {
            file.parentFile?.mkdirs()
            file.createNewFile()
            // Both streams are closed here, so the caller's stream is consumed and closed even
            // when the copy fails.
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

    /** A new map of the default template (the app's language's), in a folder of its own. */
    @Throws(IOException::class)
    fun createDefaultDocument(): Document {
        val document = createDocument(ByteArray(0).inputStream(), appContext.getString(net.fenbevo.donut.R.string.snowdance_default_map_name))
        // The template is written only after the empty file exists at its final URI.
        EncryptedDocument(document.uri).initFromTemplate()
        return document
    }

    companion object {
        /** The folder of the internal maps. */
        fun instance() = LocalInternalDocument(internalRoot)

        /**
         * Returns a new wrapper on each call, not the shared rootDocument.
         */
        fun newInstance() = instance()

        /**
         * mkdirs runs once, when the root is first accessed.
         */
        private val root: Uri by lazy { File(appContext.filesDir, "local/internal").run {
            mkdirs()
            Uri.fromFile(this)
        }}
        val internalRoot get() = root

        val rootDocument: Document by lazy { LocalInternalDocument(internalRoot) }
    }

}
