package app.archive

import android.net.Uri
import android.provider.DocumentsContract
import app.common.exts.toFenbevoFileName
import app.model.SortBy

interface Document {
    val parent: Document?
    val path: String
    val uri: Uri
    val isTopLevel: Boolean
    fun setName(name: String)
    val name: String

    val isDirectory: Boolean
    val isModified: Boolean

    val content: EncryptedDocument
    val properties: Thumbnail
    val fileInfo: SharedFile

    val sizeText: String
    val lastModified: Long

    fun search(key: String, sortBy: SortBy): List<Document>

    fun getChildrenSorted(sortBy: SortBy): List<Document>

    fun openParent(): Document?

    fun findChild(src: Uri, childName: String? = null): Document?

    // The names the document list uses.

    val title: String
        get() = name

    fun title(): String = name

    val isFolder: Boolean
        get() = isDirectory

    fun isRoot(): Boolean = isTopLevel

    /**
     * A folder can be neither shared nor encrypted.
     */
    fun isRestricted(): Boolean = isDirectory

    /**
     * A map just created that has no content yet, so it has no thumbnail either.
     */
    val isNew: Boolean

    companion object {
        /**
         * The welcome map at the top of the maps folder.
         */
        val welcome: Document
            get() = fromPath("Welcome".toFenbevoFileName())

        fun fromPath(path: String, inTrash: Boolean = false): AbstractDocument =
            if (inTrash) {
                TrashDocument(Uri.withAppendedPath(TrashDocument.trashUri, path))
            } else {
                DocumentTreeFile(
                    DocumentsContract.buildDocumentUriUsingTree(
                        DocumentTreeFile.lastDirectory,
                        (DocumentsContract.getTreeDocumentId(DocumentTreeFile.lastDirectory) + "/" + path).trimEnd('/')
                    )
                )
            }
    }
}
