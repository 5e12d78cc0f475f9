/*
 * Opens the system share chooser for a content URI, sending it as EXTRA_STREAM with the MIME type
 * that the content resolver reports.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.editor.contract.StringRes

object ShareHelper {
    private fun createShareIntent(uri: Uri, type: String?): Intent {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = type
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        return shareIntent
    }

    fun shareUri(context: Context, uri: Uri) {
        // getType can return null, which leaves the intent without a MIME type.
        val shareIntent = createShareIntent(uri, context.contentResolver.getType(uri))

        val chooser = Intent.createChooser(shareIntent, context.getString(StringRes.shareTitle))
        val resInfoList = context.packageManager.queryIntentActivities(
            chooser,
            PackageManager.MATCH_DEFAULT_ONLY
        )

        // Grants read access on the URI to each package the query returns, on top of the flag that
        // the share intent carries.
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }

        context.startActivity(chooser)
    }
}
