package net.fenbevo.donut.documentmanager.action

import android.app.Activity
import android.content.Intent
import android.provider.DocumentsContract
import androidx.core.net.toUri
import app.archive.DocumentTreeFile

class ChooseDirectory : AbstractAction() {

    /**
     * Opens the system document tree picker, starting at the saved tree
     * or, if there is none, at the workbook folder.
     */
    override fun exec() {
        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).also {
            // Falls back to the fixed workbook folder when no tree has been saved yet.
            it.putExtra(
                DocumentsContract.EXTRA_INITIAL_URI,
                DocumentTreeFile.treeUri
                    ?: "content://com.android.externalstorage.documents/tree/primary%3AAcme%2Fworkbook/document/primary%3AAcme%2Fworkbook".toUri()
            )
            (context as Activity).startActivityForResult(it, 1)
        }
    }

    companion object
}
