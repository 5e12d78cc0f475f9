/*
 * Models a document or folder addressed by a Uri, deriving its path, name, size and timestamps
 * from UriUtils on first use and caching them per instance. Subclasses supply the root Uri, the
 * parent and the direct children through list(). Sorting, recursive search and both copy routines
 * build on list(), so every child it returns must be an AbstractDocument. New documents are
 * created with DocumentsContract under this document's uri and then filled from a stream.
 */
package net.fenbevo.donut.document

import app.base.AppContext as AppContextHolder
import platform.LocaleHolder
import app.base.contentResolver
import fileutils.FileSizeFormatter
import fileutils.PathUtils
import fileutils.UriUtils
import sorting.SortOption
import collation.CollatorHolder
import errors.DocumentErrors
import android.net.Uri
import android.provider.DocumentsContract
import net.fenbevo.donut.common.ui.component.SortType
import net.fenbevo.donut.common.utils.ErrorReporter
import app.common.Loggable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects

abstract class AbstractDocument(final override val uri: Uri) : Document, Loggable {
    var hasNonFenbeVo = false
        private set

    open val content: ContentCache by lazy {
        ContentCache(uri)
    }

    final override val thumbnail = FenbevoThumbnail(uri)

    override val sharable: SharableCache by lazy {
        SharableCache(uri)
    }

    override val isFolder: Boolean by lazy {
        UriUtils.isFolder(uri)
    }

    /**
     * With a null rootUri the path is compared against null, so an ordinary uri is then not a root
     * unless it is Uri.EMPTY.
     */
    override val isRoot: Boolean by lazy { uri == Uri.EMPTY || UriUtils.path(uri) == rootUri?.let { UriUtils.path(it) } }

    override val path: String by lazy {
        if (isRoot) return@lazy ""
        // This strips the root's path and any leading slash, so a root at "/a" and a file at
        // "/a/b/c.fenbevo" give "b/c.fenbevo". With no root, or a root without a path, this is "".
        rootUri?.let { rootUri ->
            UriUtils.path(rootUri)?.let { prefix ->
                UriUtils.path(uri).removePrefix(prefix)
                    .trimStart('/')
            } ?: ""
        } ?: ""
    }

    override val displayName: String by lazy {
        UriUtils.displayName(uri)
    }

    override val lastModified by lazy {
        UriUtils.lastModified(uri)
    }

    /**
     * This is open so subclasses can report their own byte count, and size formats whatever it
     * yields.
     */
    protected open val length by lazy {
        UriUtils.length(uri)
    }
    /**
     * Both values are computed once per instance, so later changes to the file are not seen here.
     */
    override val size by lazy {
        FileSizeFormatter.format(length)
    }

    protected abstract val rootUri: Uri?

    abstract override val parent: Document?

    override fun list(sortBy: SortOption): List<Document> {
        return sort(list(), sortBy)
    }

    abstract fun list(): List<Document>
    protected open fun createDocument(): Document? {
        return null
    }

    override fun createDocument(src: InputStream, name: String): Document {
        val destUri: Uri = try {
            // The name gets a suffix of year, month, day, hour and minute before sanitizing, so
            // "notes" becomes "notes_" plus that stamp. Two creations in the same minute ask for
            // the same name.
            val time = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault()).format(Date())
            DocumentsContract.createDocument(
                contentResolver(),
                uri,
                "application/octet-stream",
                PathUtils.sanitize("${name}_$time")
            )
        } catch (e: Exception) {
            // Both failure paths close src, because otherwise it would only be closed by the use
            // block further down.
            src.close()
            DocumentErrors.report(
                IOException("DocumentsContract.createDocument failed", e),
                this,
                "name" to name,
                "parent" to UriUtils.parent(uri)
            )
        } ?: run {
            src.close()
            DocumentErrors.report(
                IOException("DocumentsContract.createDocument return null"),
                this,
                "name" to name,
                "parent" to UriUtils.parent(uri)
            )
        }

        try {
            // use closes src even when openOutputStream returns null, and in that case nothing is
            // copied and no error is reported. Mode "wt" writes and truncates.
            src.use { input ->
                contentResolver().openOutputStream(destUri, "wt")?.use { output ->
                    input.copyTo(output)
                }
            }
        } catch (e: Exception) {
            DocumentErrors.report(
                IOException("Failed to copy template", e),
                this,
                "name" to name,
                "parent" to UriUtils.parent(uri)
            )
        }
        // The result is a LocalDocument whatever the concrete type of this parent.
        return LocalDocument(destUri)
    }

    override fun createDocument(relativePath: String): Document {
        TODO("Not yet implemented")
    }

    override fun createDefaultDocument(): Document {
        // The template comes from the app assets and the base name from a localized string.
        val src =
            AppContextHolder.context.assets.open("data/default.fenbevo")
        val name =
            AppContextHolder.context.getString(R.string.default_document_name)
        return createDocument(src, name)
    }

    override fun createFolder(name: String): Uri {
        TODO()
    }

    override fun remove(): Uri {
        // Only the cached content is dropped and the uri is returned; nothing is deleted here.
        content.clear()
        return uri
    }

    override fun import(src: Uri, nameWithoutExtension: String?): Document? {
        return null
    }

    open fun duplicate(): Uri {
        TODO()
    }

    open fun move(to: Document): Uri {
        TODO()
    }

    open fun rename(newName: String): Uri {
        TODO()
    }

    open fun renameAndClear(title: String): Uri {
        // Renaming runs first, so if it throws, the cache is left intact.
        val result = rename(title)
        content.clear()
        return result
    }

    /**
     * Walks depth-first, adding each child before its own descendants. This document itself is not
     * included.
     */
    private fun flatten(document: Document): List<Document> {
        val dest = mutableListOf<Document>()
        for (sub in (document as AbstractDocument).list()) {
            dest.add(sub)
            if (sub.isFolder) {
                dest.addAll(flatten(sub))
            }
        }
        return dest
    }

    open fun search(key: String, sortBy: SortOption): List<Document> {
        // Matching is a case-insensitive substring test on display names across the whole subtree,
        // so an empty key matches everything.
        val result = flatten(this).filter {
            it.displayName.contains(key, ignoreCase = true)
        }
        return sort(result, sortBy)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances match only when they share the same concrete class, path and lastModified. The
        // hash also mixes in size.
        if (javaClass != other?.javaClass) return false

        other as AbstractDocument
        if (path != other.path) return false
        if (lastModified != other.lastModified) return false

        return true
    }

    override fun hashCode(): Int {
        return Objects.hash(path, lastModified, size)
    }

    protected fun sort(documents: List<Document>, sortBy: SortOption): List<Document> {
        // Time sorts oldest first and names sort with the shared collator on lowercased names,
        // before any reversal. For example, file "a", file "b" and folder "c" sorted by name
        // descending become c, b, a. The final stable sort keeps that order within folders and
        // within files.
        val sorted = if (sortBy.type == SortType.TIME) {
            documents.sortedWith(compareBy { it.lastModified })
        } else {
            documents.sortedWith(compareBy(CollatorHolder.comparator) { it.displayName.lowercase(LocaleHolder.locale) })
        }
        // Folders always come before documents.
        return (if (sortBy.descending) sorted.reversed() else sorted)
            .sortedWith(compareByDescending { it.isFolder })
    }

    override fun toString(): String {
        return "[path: $path, parent: ${this.parent?.path}, ${super.toString()}]"
    }

    protected fun copyToDocument(dest: Uri): Uri? {
        // Folders are created as directories and all else as generic binary.
        val mimeType = if (isFolder) {
            DocumentsContract.Document.MIME_TYPE_DIR
        } else {
            "application/octet-stream"
        }
        val destUri = DocumentsContract.createDocument(
            contentResolver(),
            dest,
            mimeType,
            UriUtils.name(uri)
        ) ?: return null
        if (isFolder) {
            // A failed child copy does not stop its siblings, but the folder's copy then returns null.
            val failed = this.list().count { (it as AbstractDocument).copyToDocument(destUri) == null }
            if (failed > 0) return null
        } else {
            // After the bytes are copied, Backup.duplicate is also given the matching source and
            // destination files.
            UriUtils.copy(uri, destUri)
            val srcFile = PathUtils.toFile(UriUtils.path(uri))
            val destFile = PathUtils.toFile(UriUtils.path(destUri))
            Backup.duplicate(srcFile, destFile)
        }
        return destUri
    }

    protected fun copyToFile(file: File) {
        val fileName = UriUtils.name(uri)

        var destFile = File(file, UriUtils.name(uri))
        destFile.parentFile?.mkdirs()
        // On a name clash a fallback name from PathUtils is used once, and that second name is not
        // checked for clashes.
        if (destFile.exists()) {
            val newName = if (isFolder) {
                PathUtils.folderName(fileName)
            } else {
                PathUtils.withoutExtension(fileName)
            }
            destFile = File(file, newName)
        }
        if (isFolder) {
            // mkdirs returns false when the folder already exists or cannot be made, and then no
            // children are copied.
            if (destFile.mkdirs()) {
                for (sub in this.list()) {
                    (sub as AbstractDocument).copyToFile(destFile)
                }
            } else {
                logger.warn("Failed to make dir for copied folder.")
            }
        } else {
            try {
                destFile.createNewFile()
                UriUtils.copy(uri, Uri.fromFile(destFile))
            } catch (e: Exception) {
                // The error is reported and then rethrown, so callers still see the failure.
                ErrorReporter.report(e)
                throw e
            }
        }
    }
}
