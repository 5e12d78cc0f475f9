/*
 * Wraps one document inside the storage tree the user granted, and lists, creates, renames, moves
 * and deletes maps and folders through the platform's documents contract. Name, size, date and
 * kind are passed in when known, as the children listing does from its cursor, and are otherwise
 * read from the URI. Deletion copies into the trash folder first, and moves go through exportTo
 * and then remove the source. The companion turns the tree URI saved in preferences into the root
 * document that parents, treeUri and restores from the trash rely on.
 */
package app.archive

import android.net.Uri
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document.MIME_TYPE_DIR
import android.provider.DocumentsContract.buildChildDocumentsUriUsingTree
import android.provider.DocumentsContract.buildDocumentUriUsingTree
import android.provider.DocumentsContract.getDocumentId
import android.provider.DocumentsContract.getTreeDocumentId
import androidx.core.net.toFile
import androidx.core.net.toUri
import app.base.contentResolver
import app.base.context
import app.common.AppPreferences
import app.common.exts.copyTo
import app.common.exts.exists
import app.common.exts.getBaseName
import app.common.exts.getDisplayName
import app.common.exts.getDocumentSize
import app.common.exts.getLastModified
import app.common.exts.getPathLastSegment
import app.common.exts.isDirectory
import app.common.exts.isFenbevoFileName
import app.common.exts.removeFenbevoExt
import app.common.exts.toFenbevoFileName
import app.exceptions.CreateFailedException
import app.exceptions.EmptyNameException
import app.exceptions.InvalidNameException
import net.fenbevo.donut.R

class DocumentTreeFile(
    uri: Uri,
    private val isDir: Boolean = uri.isDirectory(),
    private val displayName: String = uri.getBaseName(),
    private val lastModifiedTime: Long = uri.getLastModified(),
    private val size: Long = uri.getDocumentSize(),
) : AbstractDocument(uri) {

    override val parent: Document? by lazy {
        // The parent id is the document id up to its last "/"; for example
        // "primary:Maps/Work/a.fenbevo" gives "primary:Maps/Work".
        val parentId = getDocumentId(uri).substringBeforeLast("/")
        // A top-level document has no parent, whatever its id holds.
        if (isTopLevel) {
            null
        } else {
            // When the cut-off id is the tree's own id, the parent is the granted root, so it is
            // rebuilt from the saved tree rather than from the id.
            if (parentId == getTreeDocumentId(uri)) {
                treeUri?.let { DocumentTreeFile(it) }
            } else {
                DocumentTreeFile(buildDocumentUriUsingTree(uri, parentId))
            }
        }
    }

    /**
     * True when the folder, searched recursively, holds any file that is not a map. Any error
     * counts as false.
     */
    override val isModified: Boolean get() = containsFiles(uri)

    override val lastModified: Long get() = lastModifiedTime

    override val name: String get() = displayName

    override val sizeBytes: Long get() = size

    override val isDirectory: Boolean
        get() = isDir

    /**
     * The instance property, not the companion's, so this gives the root document URI built from
     * the saved tree.
     */
    override val treeUri: Uri?
        get() = lastDirectory

    override val children: List<Document>
        get() {
            // At top level, children are listed under the tree's root document id instead of this
            // URI's own id.
            val childrenId = if (isTopLevel) {
                getTreeDocumentId(uri)
            } else {
                getDocumentId(uri)
            }
            val childrenUri = buildChildDocumentsUriUsingTree(uri, childrenId)
            val documents = mutableListOf<Document>()
            val projection = arrayOf(
                DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                DocumentsContract.Document.COLUMN_MIME_TYPE,
                DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                DocumentsContract.Document.COLUMN_LAST_MODIFIED,
                DocumentsContract.Document.COLUMN_SIZE,
            )
            // A null cursor leaves the list empty. The column numbers read below follow the
            // projection's order.
            contentResolver.query(childrenUri, projection, null, null, null)?.use {
                while (it.moveToNext()) {
                    val docId = it.getString(0)
                    val docUri = buildDocumentUriUsingTree(uri, docId)
                    val mimeType = it.getString(1)
                    val isDirectory = MIME_TYPE_DIR == mimeType
                    val displayName = it.getString(2)
                    val lastModified = it.getLong(3)
                    val size = it.getLong(4)
                    // Only folders and maps are listed, and a map's name is stored without its
                    // extension, so "Plan" stands for the map file Plan.
                    if (isDirectory || displayName.isFenbevoFileName()) {
                        documents += DocumentTreeFile(docUri, isDirectory, displayName.removeFenbevoExt(), lastModified, size)
                    }
                }
            }
            return documents
        }

    override fun delete() {
        // A folder that holds any non-map file, at any depth, is refused. A folder holding only
        // maps is trashed along with them.
        if (isDirectory && containsFiles(uri)) {
            throw Exception(context.getString(R.string.dir_not_empty))
        }
        // The copy into the trash folder comes first, so the document is deleted only after
        // copyToFile returns.
        copyToFile(TrashDocument.trashUri.toFile())
        DocumentsContract.deleteDocument(contentResolver, uri)
        super.delete()
    }

    override fun onRename(newName: String): Uri? {
        // Folders keep the name as typed, and maps get the map extension added back.
        val newNameWithExt = if (isDirectory) newName else newName.toFenbevoFileName()
        return DocumentsContract.renameDocument(contentResolver, uri, newNameWithExt)?.also {
            // Cached data is keyed by the last path segment, so it is moved to the new segment to
            // stay found.
            DiskCache.rename(uri.getPathLastSegment(), it.getPathLastSegment())
        } ?: throw Exception("Failed to rename ${name} to $newName.")
    }

    override fun onMove(to: Document): Uri? {
        try {
            // The source is deleted only when the export gives a URI. Null or a thrown error
            // leaves the source in place and returns null.
            return exportTo(to.uri)?.also {
                DocumentsContract.deleteDocument(contentResolver, uri)
                super.delete()
            }.also { if (it == null) logger.warn("Failed to move document.") }
        } catch (e: Exception) {
            logger.error("Failed to move document.", e)
            return null
        }
    }

    /**
     * Exports this document into its parent folder. The result is null when there is no parent.
     */
    override fun refresh() = parent?.uri?.let(::exportTo)

    override fun findChild(src: Uri, name: String?): DocumentTreeFile? {
        // A new document is made in this folder, named with the map extension or else with the
        // source's display name, and the source is copied into it.
        val displayName = name?.toFenbevoFileName()
            ?: src.getDisplayName()
        return DocumentsContract.createDocument(
            contentResolver,
            uri,
            "application/octet-stream",
            displayName
        )?.let { documentUri ->
            src.copyTo(documentUri)
            DocumentTreeFile(documentUri)
        }
    }

    /** A new map named name in this folder, holding the stream's content (a map made from a template). */
    fun createDocument(src: java.io.InputStream, name: String): DocumentTreeFile {
        // A null result from createDocument means nothing was made, so it throws.
        val dest = DocumentsContract.createDocument(contentResolver, uri, "application/octet-stream", name.toFenbevoFileName())
            ?: throw CreateFailedException()
        // Mode "wt" truncates the new file, and both streams are closed by use.
        contentResolver.openOutputStream(dest, "wt")?.use { out -> src.use { it.copyTo(out) } }
        return DocumentTreeFile(dest)
    }

    override fun findParent(): DocumentTreeFile? {
        val untitledName = context.getString(R.string.untitled_map).toFenbevoFileName()
        // Makes a new map in this folder under the localized untitled name. Null when the provider
        // creates nothing.
        return DocumentsContract.createDocument(contentResolver, uri, "application/octet-stream", untitledName)?.let {
            DocumentTreeFile(it)
        }
    }

    override fun setName(name: String) {
        // Validation runs first, and a folder with this name is then created here.
        name.validateName()
        DocumentsContract.createDocument(contentResolver, uri, MIME_TYPE_DIR, name)
            ?: throw CreateFailedException()
    }

    private fun String.validateName() {
        if (isEmpty()) {
            throw EmptyNameException()
        }
        // Slash and colon are rejected, for example "a/b" or "x:y".
        if (contains(Regex("[/:]"))) {
            throw InvalidNameException()
        }
    }

    // Any file that is not a map counts as content; directories are checked recursively.
    private fun containsFiles(uri: Uri): Boolean = try {
        val childrenUri = buildChildDocumentsUriUsingTree(uri, getDocumentId(uri))
        val cursor = contentResolver.query(childrenUri, arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
        ), null, null, null)
        cursor?.use {
            var found = false
            while (!found && it.moveToNext()) {
                val docId = it.getString(0)
                // Child URIs are built on this instance's tree URI. The search stops at the first
                // hit, so a folder holding a map and notes.txt gives true once notes.txt is read.
                val docUri = buildDocumentUriUsingTree(this.uri, docId)
                val isDirectory = MIME_TYPE_DIR == it.getString(1)
                val displayName = it.getString(2)
                found = if (isDirectory) containsFiles(docUri) else !displayName.isFenbevoFileName()
            }
            found
        } ?: false
    } catch (e: Exception) {
        false
    }

    companion object {
        /**
         * True only when preferences hold a tree and its root document still exists.
         */
        val hasLastDirectory: Boolean
            get() = lastDirectory?.exists() ?: false

        /**
         * The tree the user granted, as it was saved; null before any was chosen.
         */
        val treeUri: Uri?
            get() = AppPreferences.getString("LastDirectory", "").takeIf { it.isNotEmpty() }?.toUri()

        fun isReady(): Boolean = hasLastDirectory

        /**
         * Access to storage is the permission on the saved tree.
         */
        fun isAccessGranted(): Boolean = hasLastDirectory

        /**
         * Empty preferences give null. Otherwise the saved tree URI becomes the URI of its root
         * document, which is what documents and their parents use.
         */
        val lastDirectory: Uri?
            get() {
                val saved = AppPreferences.getString("LastDirectory", "")
                return if (saved.isEmpty()) {
                    null
                } else {
                    val treeUri = saved.toUri()
                    buildDocumentUriUsingTree(treeUri, getTreeDocumentId(treeUri))
                }
            }
    }
}
