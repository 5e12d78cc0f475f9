/*
 * Stands in for the device's external-storage documents provider in Robolectric tests, mapping
 * each "primary:" document id onto a file under the folder given to serve. query returns one
 * document's row, or the name-sorted rows of its children when the URI path ends in "/children".
 * openFile opens the mapped file in the requested mode. call handles the create, rename and delete
 * requests and answers with the resulting document URI. serve must run first, since query,
 * openFile and call resolve ids against the lateinit storage folder.
 */
package net.fenbevo.donut.documents

import android.content.ContentProvider
import android.content.ContentValues
import androidx.core.os.bundleOf
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import org.robolectric.Robolectric
import java.io.File
import java.io.FileNotFoundException

/**
 * The part of Android's external-storage documents provider the list uses (on a device the system
 * serves it): document ids are "primary:<path under the storage folder>", over a real folder of
 * this machine. The tree picker's result is a tree URI of this authority.
 */
class LocalStorageProvider : ContentProvider() {
    override fun onCreate() = true

    /**
     * Strips the prefix and resolves the rest under storage, so "primary:maps/a.fenbevo" becomes
     * storage/maps/a.fenbevo; an id naming no existing file throws FileNotFoundException carrying
     * that id, which fails query and call.
     */
    private fun file(id: String): File =
        File(storage, id.removePrefix("primary:")).also { if (!it.exists()) throw FileNotFoundException(id) }

    /**
     * Inverse of file: the path relative to storage behind the prefix, so storage/maps/x maps back
     * to "primary:maps/x".
     */
    private fun id(file: File) = "primary:" + file.relativeTo(storage).path

    /**
     * Answers in the caller's URI shape: a tree URI yields a document URI under that same tree,
     * anything else a plain document URI of AUTHORITY.
     */
    private fun uriOf(like: Uri, file: File): Uri =
        if (DocumentsContract.isTreeUri(like)) DocumentsContract.buildDocumentUriUsingTree(like, id(file))
        else DocumentsContract.buildDocumentUri(AUTHORITY, id(file))

    /**
     * Fills only the cursor's own columns and in their order, so a projection column missing from
     * the map gets null; every entry may be deleted, renamed and written, and only directories
     * also accept new children.
     */
    private fun MatrixCursor.add(file: File) {
        val mime = if (file.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream"
        val flags = Document.FLAG_SUPPORTS_DELETE or Document.FLAG_SUPPORTS_RENAME or Document.FLAG_SUPPORTS_WRITE or
            (if (file.isDirectory) Document.FLAG_DIR_SUPPORTS_CREATE else 0)
        val values = mapOf(Document.COLUMN_DOCUMENT_ID to id(file), Document.COLUMN_MIME_TYPE to mime,
            Document.COLUMN_DISPLAY_NAME to file.name, Document.COLUMN_LAST_MODIFIED to file.lastModified(),
            Document.COLUMN_SIZE to file.length(), Document.COLUMN_FLAGS to flags)
        addRow(columnNames.map { values[it] })
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // A null projection falls back to these six columns, which are the ones add fills.
        val columns = projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS)
        return MatrixCursor(columns).apply {
            // Child-document URIs end in "/children"; children are sorted by name so rows come in
            // a fixed order whatever the file system lists; listFiles is null for a plain file, so
            // such an id throws here.
            if (uri.path!!.endsWith("/children")) {
                file(DocumentsContract.getDocumentId(uri)).listFiles()!!.sortedBy { it.name }.forEach { add(it) }
            } else {
                add(file(DocumentsContract.getDocumentId(uri)))
            }
        }
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // Resolves the id without file's existence check, so a write mode can open a file that
        // does not exist yet.
        val file = File(storage, DocumentsContract.getDocumentId(uri).removePrefix("primary:"))
        // A mode with 't' truncates: the file is emptied first, and created if absent, before it
        // is opened.
        if (mode.contains('t')) file.writeBytes(ByteArray(0))
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    /** The document calls DocumentsContract makes (create, rename, delete). */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // The target document's URI arrives in the extras under "uri"; missing extras or a missing
        // URI throws.
        @Suppress("DEPRECATION") val uri = extras!!.getParcelable<Uri>("uri")!!
        val file = file(DocumentsContract.getDocumentId(uri))
        return when (method) {
            "android:createDocument" -> {
                val name = extras.getString(Document.COLUMN_DISPLAY_NAME)!!
                var created = File(file, name)
                var n = 1
                // A taken name gets a counter before its extension: with "Plan.md" present the new
                // file is "Plan (1).md", then "Plan (2).md"; a name without a dot, "Plan", becomes
                // "Plan (1)".
                while (created.exists()) created = File(file, "${name.substringBeforeLast('.')} (${n++})" +
                    (if ('.' in name) "." + name.substringAfterLast('.') else ""))
                // The requested MIME type decides between a folder and an empty file.
                if (extras.getString(Document.COLUMN_MIME_TYPE) == Document.MIME_TYPE_DIR) created.mkdirs() else created.createNewFile()
                bundleOf("uri" to uriOf(uri, created))
            }
            "android:renameDocument" -> {
                // The new name stays in the same parent folder; the answer carries the URI of the
                // new name.
                val to = File(file.parentFile, extras.getString(Document.COLUMN_DISPLAY_NAME)!!)
                file.renameTo(to)
                bundleOf("uri" to uriOf(uri, to))
            }
            "android:deleteDocument" -> { file.deleteRecursively(); Bundle() }
            else -> throw UnsupportedOperationException(method)
        }
    }

    /**
     * The table methods are not used by the document calls; they return null or 0 rows.
     */
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        /**
         * The system's external-storage authority, so URIs built here look like those the device
         * would hand out.
         */
        const val AUTHORITY = "com.android.externalstorage.documents"
        /**
         * Set by serve; touching it before serve throws UninitializedPropertyAccessException.
         */
        lateinit var storage: File

        /** Serves [folder] as the device's primary storage, as the system would. */
        fun serve(folder: File) {
            storage = folder
            // Registers this provider with Robolectric under AUTHORITY so resolver requests for
            // that authority reach it.
            Robolectric.setupContentProvider(LocalStorageProvider::class.java, AUTHORITY)
        }

        /** The tree URI the system picker hands back for [folder] under the storage. */
        fun treeUri(folder: File) = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + folder.relativeTo(storage).path)
    }
}
