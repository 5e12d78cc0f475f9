/*
 * Gives a content URI a file-like view: name, path relative to the tree root, size text and
 * modified time, each read once through lazy properties, so later disk changes are not seen on the
 * same object. Subclasses supply children, treeUri and the hooks findParent, onRename and onMove;
 * the base class builds search, sorting, recursive export and copy on top of them. Rename and
 * delete reset the shared EncryptedDocument, and delete, like export, also updates the DiskCache
 * entry keyed by the URI's name segment.
 */
package app.archive

import android.net.Uri
import android.provider.DocumentsContract
import app.base.LocaleUtils
import app.base.contentResolver
import app.common.CrashHandler
import app.common.Loggable
import app.common.exts.baseName
import app.common.exts.copyTo
import app.common.exts.displayName
import app.common.exts.escapeString
import app.common.exts.fileSizeBytes
import app.common.exts.isDirectory
import app.common.exts.lastModified
import app.common.exts.nameSegment
import app.common.exts.removeXmindExt
import app.common.exts.timestampedName
import app.model.SortBy
import java.io.File
import net.fenbevo.donut.common.ui.component.SortType

abstract class AbstractDocument(override val uri: Uri) : Document, Loggable {

    abstract val children: List<Document>

    private var modified = false

    override val content: EncryptedDocument by lazy { EncryptedDocument(uri) }

    override val properties: Thumbnail by lazy { Thumbnail(uri) }

    override val fileInfo: SharedFile by lazy { SharedFile(uri) }

    override val isDirectory: Boolean by lazy { uri.isDirectory() }

    /**
     * Uri.EMPTY counts as top level, as does a URI whose name segment matches the tree root's.
     */
    override val isTopLevel: Boolean by lazy {
        uri == Uri.EMPTY || uri.nameSegment == treeUri?.nameSegment
    }

    /**
     * Below the root, the root's name segment is cut from the front of this one; with no treeUri
     * the path is empty.
     */
    override val path: String by lazy {
        val parentName = treeUri?.nameSegment
        if (isTopLevel) name else parentName?.let { uri.nameSegment.removePrefix(it) } ?: ""
    }

    override val name: String by lazy { uri.baseName }

    override val lastModified: Long by lazy { uri.lastModified }

    protected open val sizeBytes: Long by lazy { uri.fileSizeBytes }

    /**
     * Sizes under 1 MB are shown in KB: 524288 bytes gives 0.5 MB, so it becomes 512.00KB, while
     * 3145728 bytes gives 3.00MB. String.format uses the default locale, so the decimal mark may
     * differ.
     */
    override val sizeText: String by lazy {
        var size = sizeBytes / 1024.0 / 1024.0
        val unit = if (size < 1.0) {
            size = sizeBytes / 1024.0
            "KB"
        } else "MB"
        String.format("%.2f", size) + unit
    }

    override fun getChildrenSorted(sortBy: SortBy): List<Document> =
        sortDocuments(children, sortBy)

    override val isModified: Boolean get() = modified

    /**
     * A file of zero bytes counts as new; a folder never does.
     */
    override val isNew: Boolean
        get() = !isDirectory && sizeBytes == 0L

    /**
     * Two documents are equal when they share a class, path and modified time; hashCode uses only
     * path, so equal documents hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as AbstractDocument
        return path == other.path && lastModified == other.lastModified
    }

    override fun hashCode(): Int {
        return path.hashCode()
    }

    protected abstract val treeUri: Uri?

    override fun openParent(): Document? {
        // findParent returns null unless a subclass overrides it, so both parent openers return
        // null by default.
        return findParent()?.also { it.content.initFromTemplate() }
    }

    open fun openParentSheet(sheet: String): Document? {
        return findParent()?.also { it.content.initFromSheet(sheet) }
    }

    /**
     * A new map with the given sheet in this folder, as the template screen names it.
     */
    fun openSheet(sheet: String): Document? = openParentSheet(sheet)

    protected open fun findParent(): Document? = null

    override fun findChild(src: Uri, childName: String?): Document? = null

    /**
     * Matches names case-insensitively against every descendant, not just direct children.
     */
    override fun search(key: String, sortBy: SortBy): List<Document> {
        return flattenChildren(this).filter {
            it.name.contains(key, true)
        }.let { sortDocuments(it, sortBy) }
    }

    /**
     * After sorting, reversed or not, a stable sort puts folders first and keeps each group's
     * order. For example, [b, A/, a] by name gives [a, A/, b] or [A/, a, b], and then [A/, a, b].
     */
    protected fun sortDocuments(documents: List<Document>, sortBy: SortBy): List<Document> {
        val criteria = when (sortBy.type) {
            // TIME sorting orders by lastModified, newest first.
            SortType.TIME -> SizeComparator()
            else -> NameComparator()
        }
        val sorted = documents.sortedWith(criteria)
        // Folders always come first
        return (if (sortBy.reversed) sorted.reversed() else sorted)
            .sortedWith(FolderComparator())
    }

    /**
     * Walks depth-first, listing each folder before its contents; every node must be an
     * AbstractDocument or the cast throws.
     */
    private fun flattenChildren(folder: Document): List<Document> {
        val list = mutableListOf<Document>()
        (folder as AbstractDocument).children.forEach { doc ->
            list.add(doc)
            if (doc.isDirectory) {
                list.addAll(flattenChildren(doc))
            }
        }
        return list
    }

    /**
     * Makes a matching entry under dest and returns its URI, or null if createDocument fails or
     * any child export fails.
     */
    protected fun exportTo(dest: Uri): Uri? {
        val mimeType = if (isDirectory) {
            DocumentsContract.Document.MIME_TYPE_DIR
        } else {
            "application/octet-stream"
        }
        return DocumentsContract
            .createDocument(contentResolver, dest, mimeType, if (uri.scheme == "file") uri.lastPathSegment!! else uri.displayName)
            .also { tree ->
                if (tree != null) {
                    if (isDirectory) {
                        // Every child is tried before failures are counted; the return inside also
                        // exits exportTo itself.
                        val failed = children.count { (it as AbstractDocument).exportTo(tree) == null }
                        if (failed > 0) return null
                    } else {
                        uri.copyTo(tree)
                        // The cache entry is copied to the new key, and the old one is kept.
                        DiskCache.move(uri.nameSegment, tree.nameSegment)
                    }
                }
            }
    }

    protected fun copyToFile(file: File) {
        var originName = uri.displayName
        var toFile = File(file, originName)
        toFile.parentFile?.mkdirs()
        // On a name clash the copy gets a timestamped name; for files the Xmind extension is
        // removed and the result escaped.
        if (toFile.exists()) {
            // Pick another name so the existing entry is kept
            originName = if (isDirectory) {
                originName.timestampedName()
            } else {
                originName.removeXmindExt.timestampedName().escapeString()
            }
            toFile = File(file, originName)
        }
        if (isDirectory) {
            val done = toFile.mkdirs()
            if (done) {
                // Children are copied only when the new folder was created; otherwise the copy
                // stops with an error log.
                children.forEach { (it as AbstractDocument).copyToFile(toFile) }
            } else {
                logger.error("Failed to make dir for copied folder.")
            }
        } else {
            try {
                toFile.createNewFile()
                val to = Uri.fromFile(toFile)
                uri.copyTo(to)
            } catch (e: Exception) {
                // The exception is recorded and then rethrown to the caller.
                CrashHandler.recordException(e)
                throw e
            }
        }
    }

    override fun setName(name: String) {
    }

    /** Duplicates the document; returns the copy's uri. */
    open fun refresh(): Uri? = null

    /** Returns the renamed document's uri. */
    open fun onRename(newName: String): Uri? = null

    open fun rename(title: String): Uri? {
        // The content is reset even when onRename returns null.
        val newUri = onRename(title)
        content.resetDocument()
        return newUri
    }

    /** Returns the moved document's uri (null when it was not moved). */
    open fun onMove(to: Document): Uri? = null

    open fun delete() {
        content.resetDocument()
        DiskCache.remove(uri.nameSegment)
    }

    override fun toString(): String {
        return "[path: $path, parent: ${parent?.path}, ${super.toString()}]"
    }

    /**
     * Names are compared in lowercase using the current locale.
     */
    class NameComparator : Comparator<Document> {
        override fun compare(d1: Document, d2: Document): Int =
            d1.name.lowercase(LocaleUtils.getCurrentLocale()).compareTo(d2.name.lowercase(LocaleUtils.getCurrentLocale()))
    }

    class SizeComparator : Comparator<Document> {
        override fun compare(d1: Document, d2: Document) =
            d2.lastModified.compareTo(d1.lastModified)
    }

    /**
     * true ranks above false, so folders sort ahead of files.
     */
    class FolderComparator : Comparator<Document> {
        override fun compare(d1: Document, d2: Document) =
            d2.isDirectory.compareTo(d1.isDirectory)
    }
}
