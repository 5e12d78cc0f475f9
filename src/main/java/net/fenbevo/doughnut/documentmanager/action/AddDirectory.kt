/*
 * Opens the system folder-tree picker with read and write grant flags. It starts at the last used
 * tree or at a fixed fallback tree. The chosen folder comes back through the Activity's result
 * callback, tagged with REQUEST_CODE.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import document.LocalDocument

class AddDirectory : AbstractAction() {
    override fun exec() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
            setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        // The fixed URI is used only when no last tree URI is known.
        val initialUri: Uri = LocalDocument.getLastTreeUri() ?: Uri.parse(
            "content://com.android.externalstorage.documents/" +
                    "tree/primary%3AXMind%2Fworkbook/document/primary%3AXMind%2Fworkbook"
        )
        // Tells the picker which location to show first.
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri)
        (context as Activity).startActivityForResult(intent, REQUEST_CODE)
    }

    companion object {
        /**
         * Identifies this picker's result in onActivityResult; must differ from other codes such
         * as CreateFromThird's 3.
         */
        const val REQUEST_CODE = 1
    }
}
