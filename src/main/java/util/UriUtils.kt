package util

import android.net.Uri
import android.provider.DocumentsContract
import app.base.appContext
import app.common.exts.getDisplayName

object UriUtils {
    /** Whether the uri names a document of a documents provider (a local map). */
    fun isDocumentUri(uri: Uri): Boolean = DocumentsContract.isDocumentUri(appContext, uri)

    /** The file name the uri's provider shows (a file's own name for a file:// uri, whose display name is its path). */
    fun fileName(uri: Uri): String = if (uri.scheme == "file") uri.lastPathSegment.orEmpty() else uri.getDisplayName()
}
