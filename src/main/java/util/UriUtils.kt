package util

import android.net.Uri
import android.provider.DocumentsContract
import app.base.appContext
import app.common.exts.getDisplayName

object UriUtils {
    /** Whether the uri names a document of a documents provider (a local map). */
    fun isDocumentUri(uri: Uri): Boolean = DocumentsContract.isDocumentUri(appContext, uri)

    /** The file name the uri's provider shows. */
    fun fileName(uri: Uri): String = uri.getDisplayName()
}
