/*
 * Opens the system chooser to send one content uri, with a read grant attached.
 */
package net.fenbevo.doughnut.util

import android.content.Context
import android.content.Intent
import android.net.Uri

import net.fenbevo.doughnut.R

object ShareUtil {
    /**
     * Without an explicit type the resolver must report one, otherwise the !! throws.
     */
    fun share(context: Context, uri: Uri, type: String = context.contentResolver.getType(uri)!!) {
        context.startActivity(Intent.createChooser(createShareIntent(uri, type), context.getString(R.string.share_activity_title)))
    }

    private fun createShareIntent(uri: Uri, type: String) =
        Intent(Intent.ACTION_SEND).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            this.type = type
            putExtra(Intent.EXTRA_STREAM, uri)
        }
}
