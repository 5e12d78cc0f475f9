package util

import android.content.Intent
import android.net.Uri
import app.base.AppContext
import app.common.exts.fileUri
import java.io.File

/** Hands a document on this device to another app, through the system's "open with" chooser. */
object FileOpener {
    fun open(id: String) {
        val context = AppContext.context
        val uri = if (id.startsWith("content://")) Uri.parse(id) else File(id.removePrefix("file://")).fileUri
        val view = Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/octet-stream").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(view, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
