/*
 * Wraps an entry in a Storage Access Framework tree as an app Document, and does its listing,
 * creating, renaming and deleting through DocumentsContract calls on the app content resolver. The
 * constructor defaults each query the provider for the folder flag, name, date and size. list()
 * fills those values from its own cursor instead, so listed children need no extra queries. Only
 * folders and FenbeVo files are surfaced, and they are shown without the FenbeVo extension. The
 * companion reads the saved root tree URI from preferences, and rootUri and isDownloadFolder both
 * depend on it.
 */
package net.fenbevo.donut.document

import android.net.Uri
import android.provider.DocumentsContract
import androidx.core.net.toFile
import app.base.appContentResolver
import app.base.appContext
import documents.DocumentException
import documents.EmptyNameException
import documents.FolderDocumentException
import documents.InvalidNameException
import documents.isDownloadVolume
import documents.isValidName
import documents.throwDocumentError
import fileutil.asXMindFile
import fileutil.copy
import fileutil.documentPath
import fileutil.filename
import fileutil.getFileName
import fileutil.isXMindFile
import fileutil.queryDisplayName
import fileutil.queryIsFolder
import fileutil.queryLastModified
import fileutil.queryLength
import fileutil.removeXMindExtension
import java.io.FileNotFoundException
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.fenbevo.donut.common.utils.AsyncRunner
import app.common.Loggable
import net.fenbevo.donut.common.utils.Prefs

class LocalDocument(
    uri: Uri,
    override val isFolder: Boolean = queryIsFolder(uri),
    override val displayName: String = queryDisplayName(uri),
    override val lastModified: Long = queryLastModified(uri),
    override val length: Long = queryLength(uri),
) : AbstractDocument(uri) {
    /**
     * Recomputed on every read, so each access queries the provider again.
     */
    override val hasNonFenbeVo: Boolean
        get() = hasFilesNotFenbeVo(uri)

    /**
     * The parent's id is this id cut at its last "/": for "primary:Notes/Plan.fenbevo" it is
     * "primary:Notes". An id without "/" yields the same id.
     */
    override val parent: Document? by lazy {
        // The root has no parent, so duplicate() on the root ends in its exception.
        if (isRoot) return@lazy null
        val parentId = DocumentsContract.getDocumentId(uri).substringBeforeLast("/")
        LocalDocument(DocumentsContract.buildDocumentUriUsingTree(uri, parentId))
    }

    /**
     * Each read goes through getSavedRootUri, which blocks on the preference store.
     */
    override val rootUri: Uri?
        get() = getSavedRootUri()

    @Throws(InvalidNameException::class, EmptyNameException::class)
    private fun checkName(name: String) {
        // The empty name is tested before validity, so callers can tell EmptyNameException apart
        // from InvalidNameException.
        if (name == "") throw EmptyNameException()
        if (!isValidName(name)) throw InvalidNameException()
    }

    // Only the first child is inspected; folders and FenbeVo files are checked recursively.
    private fun hasFilesNotFenbeVo(folder: Uri): Boolean {
        if (isRoot) return false

        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME
        )
        return try {
            val folderId = DocumentsContract.getDocumentId(folder)
            val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(folder, folderId)
            val childCursor =
                appContentResolver.query(childrenUri, projection, null, null, null)
                    ?: return false
            childCursor.use {
                if (it.moveToNext()) {
                    val documentId = it.getString(0)
                    // Child URIs are built against this document's tree URI, so they stay inside
                    // the same granted tree.
                    val childUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId)
                    val isChildFolder =
                        DocumentsContract.Document.MIME_TYPE_DIR == it.getString(1)
                    val name = it.getString(2)
                    // A first child that is neither a folder nor a FenbeVo file ends the walk with
                    // true.
                    if (isChildFolder || name.isXMindFile)
                        return hasFilesNotFenbeVo(childUri)
                    return true
                }
            }
            // A null cursor, an empty folder or any query failure all count as holding no
            // non-FenbeVo content.
            false
        } catch (e: Exception) {
            false
        }
    }

    @Throws(DocumentException::class)
    override fun list(): List<Document> {
        // The root is addressed by the tree's own document id, and every other document by its
        // document id.
        val id = if (isRoot) DocumentsContract.getTreeDocumentId(uri)
        else DocumentsContract.getDocumentId(uri)
        val childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri, id)

        val docs = mutableListOf<Document>()
        val projection = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_LAST_MODIFIED,
            DocumentsContract.Document.COLUMN_SIZE
        )
        try {
            // A null cursor gives an empty list instead of an error.
            val childCursor =
                appContentResolver.query(childrenUri, projection, null, null, null)
                    ?: return docs
            childCursor.use {
                while (it.moveToNext()) {
                    val childUri =
                        DocumentsContract.buildDocumentUriUsingTree(uri, it.getString(0))
                    val folder = DocumentsContract.Document.MIME_TYPE_DIR == it.getString(1)
                    val name = it.getString(2)
                    // Only folders and FenbeVo files are listed, and their names drop the FenbeVo
                    // extension. Column indexes follow the projection order above.
                    if (folder || name.isXMindFile)
                        docs += LocalDocument(
                            childUri,
                            folder,
                            name.removeXMindExtension(),
                            it.getLong(3),
                            it.getLong(4)
                        )
                }
            }
        } catch (e: Exception) {
            // throwDocumentError never returns normally (move depends on that to compile), so a
            // failed query never reaches the return below.
            throwDocumentError(
                e,
                this,
                "Failed query when list",
                "id" to id,
                "childrenUri" to childrenUri.toString()
            )
        }
        return docs
    }

    override fun import(src: Uri, nameWithoutExtension: String?): LocalDocument? {
        // The minute timestamp keeps repeated imports of the same source from colliding, for
        // example "Plan_<yyyy-MM-dd-HH-mm>.fenbevo".
        val now = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault()).format(Date())
        // A given name gets the extension and then loses it on the next line, so either source
        // ends up as a bare base name.
        val rawFileName = nameWithoutExtension?.asXMindFile ?: getFileName(src)
        val fileName = "${rawFileName.removeXMindExtension()}_$now".asXMindFile
        return DocumentsContract.createDocument(
            appContentResolver,
            uri,
            "application/octet-stream",
            fileName
        )?.let {
            // A failed copy returns null, the same as a provider that refuses to create the file.
            if (copy(src, it)) LocalDocument(it)
            else null
        }
    }

    @Throws(DocumentException::class)
    override fun move(to: Document): Uri {
        try {
            // The source is deleted only after the copy returns a URI. A null result becomes an
            // IOException, so it is reported the same way as other failures.
            val newUri = copyToDocument(to.uri)
                ?: throw IOException("Failed to move document when copyToDocument")
            DocumentsContract.deleteDocument(appContentResolver, uri)
            return newUri
        } catch (e: Exception) {
            throwDocumentError(
                e,
                this,
                "failed to move document",
                "from" to uri.toString(),
                "to" to to.uri.toString()
            )
        }
    }

    override fun remove(): Uri {
        // Folders are refused while the first-child check finds non-FenbeVo content.
        if (isFolder && hasFilesNotFenbeVo(uri)) {
            throw Exception(appContext.getString(R.string.FoldersNeedToBeCleanedFirst))
        }
        // The trash copy comes first, so if it throws, the original is never deleted.
        copyToFile(TrashDocument.default().toFile())
        DocumentsContract.deleteDocument(appContentResolver, uri)
        return super.remove()
    }

    override fun rename(newName: String): Uri {
        // An unchanged or blank name returns the current URI without touching the provider or the
        // backup.
        if (newName == displayName || newName.isBlank())
            return uri
        // Files get the extension added. Folder names are used as given.
        val dest = if (isFolder) newName else newName.asXMindFile
        val result = runCatching {
            DocumentsContract.renameDocument(appContentResolver, uri, dest)
        }.recoverCatching {
            // Only files that fail with FileNotFoundException are retried, this time with the
            // timestamp appended directly, as in "Plan<yyyy-MM-dd-HH-mm>.fenbevo". Folders and other
            // errors are rethrown.
            if (isFolder || it !is FileNotFoundException)
                throw it
            val now = SimpleDateFormat("yyyy-MM-dd-HH-mm", Locale.getDefault()).format(Date())
            DocumentsContract.renameDocument(
                appContentResolver,
                uri,
                newName + now.asXMindFile
            )
        }.getOrNull() ?: throw Exception("Failed to rename $displayName to $newName.")
        // The backup entry is renamed only after the provider rename succeeds. It is keyed by the
        // file names taken from the old and new document paths.
        Backup.rename(documentPath(uri).filename, documentPath(result).filename)
        return result
    }

    @Throws(
        InvalidNameException::class,
        EmptyNameException::class,
        FolderDocumentException::class,
        FileNotFoundException::class
    )
    override fun createFolder(name: String): Uri {
        // Validation runs before any provider call, so a rejected name never reaches the provider.
        checkName(name)
        return DocumentsContract.createDocument(
            appContentResolver,
            uri,
            DocumentsContract.Document.MIME_TYPE_DIR,
            name
        ) ?: throw FolderDocumentException()
    }

    @Throws(FileNotFoundException::class)
    override fun createDocument(): Document? {
        // The name is the localized untitled string plus the FenbeVo extension. A null result from
        // the provider becomes a null document.
        val name = appContext.getString(R.string.UntitledMindMap).asXMindFile
        val doc =
            DocumentsContract.createDocument(
                appContentResolver,
                uri,
                "application/octet-stream",
                name
            )
        return if (doc != null) LocalDocument(doc) else null
    }

    @Throws(DocumentException::class, IOException::class)
    override fun duplicate(): Uri {
        // The copy goes into this document's parent folder. When there is no parent, the call ends
        // in the exception.
        return parent?.uri?.let { copyToDocument(it) }
            ?: throw Exception("Failed to duplicate $uri, parent.uri is ${parent?.uri}")
    }

    class LocalDocumentException : Exception()

    companion object {
        /**
         * These entries are compared with the lowercased URI path cut before "/document/", so they
         * must stay lowercase.
         */
        private val PRIMARY_DOWNLOAD_PATHS = arrayOf(
            "/tree/primary:download",
            "/tree/downloads",
            "/tree/raw:/storage/emulated/0/download",
            "downloads.documents/tree/"
        )

        fun isDownloadFolder(): Boolean {
            val uri = getSavedRootUri() ?: return false
            // True only when a saved root exists, is not one of the listed primary download paths,
            // has permission and lies on a volume that isDownloadVolume accepts.
            return !isDownloadPath(uri) &&
                    hasPermission(uri) &&
                    isDownloadVolume(getVolumeId(uri))
        }

        fun getSavedRootUri(): Uri? {
            val preference = Prefs.localRootUri
            val key = preference.key
            val defaultValue = preference.defaultValue
            // runBlocking waits for the first value of the preference flow, so this blocks the
            // calling thread. A missing key and a failed read both yield the default.
            val uriPath: String = runBlocking {
                runCatching {
                    AsyncRunner.get().first()[key] ?: defaultValue
                }.onFailure {
                    Loggable.logger("Preference").error("Failed to get " + key.name, it)
                }.getOrDefault(defaultValue)
            }
            // An empty stored path means no root. Otherwise the tree URI becomes the document URI
            // of the tree's top folder, and getTreeDocumentId throws if the string is not a tree
            // URI.
            if (uriPath.isEmpty()) return null
            val uri = Uri.parse(uriPath)
            val id = DocumentsContract.getTreeDocumentId(uri)
            return DocumentsContract.buildDocumentUriUsingTree(uri, id)
        }

        fun isDownloadPath(uri: Uri): Boolean {
            val path = uri.path?.lowercase(Locale.ENGLISH) ?: ""
            // For "/tree/primary:Download/document/primary:Download/a" the lowercased prefix is
            // "/tree/primary:download", which is listed, so the result is true.
            return path.substringBefore("/document/") in PRIMARY_DOWNLOAD_PATHS
        }

        fun hasPermission(treeUri: Uri): Boolean {
            val document = R1.a_2.e(appContext, treeUri) ?: return false
            return document.a()
        }

        private fun getVolumeId(uri: Uri): String {
            // Everything after the first ":" is kept: "/tree/primary:Docs" gives "Docs". A path
            // with no ":" is returned whole, and a null path gives "".
            return uri.path?.substringAfter(":") ?: ""
        }
    }
}
