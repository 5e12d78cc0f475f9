/*
 * Stands in for a Storage Access Framework folder: MapsFolderProvider maps document ids onto files
 * under the static dir, and grantMapsFolder makes a temporary directory, points the provider at
 * it, registers the provider and stores the tree URI in the preference LastDirectory. The provider
 * answers queries for one document or a folder's children, opens files in the asked mode, and
 * carries out create, rename and delete through call(). Every id resolves against dir, so it must
 * be set before any request; as a companion field, it holds only the folder granted last.
 */
package net.fenbevo.donut.screens

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.DocumentsContract
import android.provider.DocumentsContract.Document
import app.common.AppPreferences
import org.robolectric.Robolectric
import java.io.File
import java.nio.file.Files

/**
 * The folder the user grants on a device (Storage Access Framework): a provider over a temporary
 * folder that answers the documents contract (tree URIs, document ids "root", "root/name",
 * "root/sub/name"). A plain ContentProvider: the test host's resolver calls the query form that
 * DocumentsProvider refuses.
 */
class MapsFolderProvider : ContentProvider() {
    /**
     * No setup here; all state is the companion's dir.
     */
    override fun onCreate() = true

    /**
     * "root" maps to dir itself and "root/sub/name" to dir/sub/name.
     */
    private fun file(id: String) = File(dir, id.removePrefix("root").trimStart('/'))

    /**
     * The inverse of file(): dir gives "root", and dir/sub/name gives "root/sub/name" (on a '/'
     * separator).
     */
    private fun id(file: File) = if (file == dir) "root" else "root/" + file.relativeTo(dir!!).path

    private fun mime(file: File) = if (file.isDirectory) Document.MIME_TYPE_DIR else "application/octet-stream"

    private fun MatrixCursor.add(file: File) {
        // Every document is writable, deletable and renameable; folders also accept new children.
        val values = mapOf(
            Document.COLUMN_DOCUMENT_ID to id(file), Document.COLUMN_MIME_TYPE to mime(file),
            Document.COLUMN_DISPLAY_NAME to file.name, Document.COLUMN_LAST_MODIFIED to file.lastModified(),
            Document.COLUMN_SIZE to file.length(),
            Document.COLUMN_FLAGS to (Document.FLAG_SUPPORTS_WRITE or Document.FLAG_SUPPORTS_DELETE or
                Document.FLAG_SUPPORTS_RENAME or (if (file.isDirectory) Document.FLAG_DIR_SUPPORTS_CREATE else 0)),
        )
        // Cells follow the cursor's own column order, so any projection works; a column missing
        // from the map gets null.
        addRow(columnNames.map { values[it] })
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
        // With no projection the cursor carries all six COLUMNS.
        val cursor = MatrixCursor(projection ?: COLUMNS)
        val file = file(DocumentsContract.getDocumentId(uri))
        // A children URI ends in "children"; its entries are sorted by name, and a non-folder
        // (listFiles null) gives an empty cursor.
        if (uri.lastPathSegment == "children") {
            file.listFiles()?.sortedBy { it.name }?.forEach { cursor.add(it) }
        } else if (file.exists()) {
            cursor.add(file)
        }
        return cursor
    }

    override fun getType(uri: Uri) = mime(file(DocumentsContract.getDocumentId(uri)))

    /**
     * parseMode turns modes such as "r", "w" or "rwt" into open flags.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.parseMode(mode))

    /** createDocument, deleteDocument and renameDocument of DocumentsContract. */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        @Suppress("DEPRECATION")
        val uri = extras!!.getParcelable<Uri>("uri")!!
        // The URI names the parent folder for create, and the document itself for rename and
        // delete.
        val file = file(DocumentsContract.getDocumentId(uri))
        val result = when (method) {
            "android:createDocument" -> File(file, extras.getString(Document.COLUMN_DISPLAY_NAME)!!).apply {
                // createNewFile leaves an existing file as it is, so a repeated name returns that
                // same file.
                if (extras.getString(Document.COLUMN_MIME_TYPE) == Document.MIME_TYPE_DIR) mkdirs() else createNewFile()
            }
            "android:renameDocument" -> File(file.parentFile, extras.getString(Document.COLUMN_DISPLAY_NAME)!!).also { file.renameTo(it) }
            "android:deleteDocument" -> { file.deleteRecursively(); return Bundle() }
            else -> return null
        }
        // The result stays under the caller's tree; creating "Trip.fenbevo" in the root returns a
        // URI with document id "root/Trip.fenbevo".
        return Bundle().apply { putParcelable("uri", DocumentsContract.buildDocumentUriUsingTree(uri, id(result))) }
    }

    /**
     * All changes go through call() and openFile, so these three change nothing.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        /**
         * Used both for registering the provider and for building the tree URI, so the app's
         * requests reach this provider.
         */
        const val AUTHORITY = "net.fenbevo.donut.test.documents"
        private val COLUMNS = arrayOf(
            Document.COLUMN_DOCUMENT_ID, Document.COLUMN_MIME_TYPE, Document.COLUMN_DISPLAY_NAME,
            Document.COLUMN_LAST_MODIFIED, Document.COLUMN_SIZE, Document.COLUMN_FLAGS,
        )
        var dir: File? = null
    }
}

/**
 * A fresh maps folder, granted to the app as the user does on the directory guide (the app keeps
 * the tree in the preference LastDirectory). Call after startUp().
 */
fun grantMapsFolder(): File {
    val dir = Files.createTempDirectory("maps").toFile()
    MapsFolderProvider.dir = dir
    // Registers the provider under AUTHORITY, so the app's resolver reaches it.
    Robolectric.setupContentProvider(MapsFolderProvider::class.java, MapsFolderProvider.AUTHORITY)
    // Tree document id "root" is the folder itself, as file() resolves it.
    val tree: Uri = DocumentsContract.buildTreeDocumentUri(MapsFolderProvider.AUTHORITY, "root")
    AppPreferences.putString("LastDirectory", tree.toString())
    return dir
}
