/*
 * Handles a result passed back to the document list, with mode choosing the path. Mode 0 imports a
 * file, 1 adopts a picked folder tree as the working directory, 2 opens the uri in the editor and
 * 3 records an encrypted document and then opens it. The imports run in coroutines started by
 * launch, so exec returns before they finish, and any other mode does nothing.
 */
package net.fenbevo.donut.documentmanager.action

import android.app.Activity
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import app.archive.EncryptedDocument
import app.common.AppPreferences
import app.common.exts.getDisplayName
import app.common.exts.isHidden
import app.common.runOnDisk
import app.common.showLongToast
import app.common.showShortToast
import net.fenbevo.donut.R
import net.fenbevo.donut.documentmanager.DocumentManagerActivity
import net.fenbevo.donut.editor.EditorActivity

class ResumeWithResult(
    private val data: Uri,
    private val mode: Int,
) : AbstractAction() {
    override fun exec() {
        when (mode) {
            0 -> {
                // The toast shows only when neither import takes the uri; importMarkdown takes any
                // .md name before reading it, so its later failures are reported by its own catch.
                if (!importMarkdown(data) && !importToLocal(data)) {
                    showShortToast(R.string.file_import_error)
                }
            }
            1 -> {
                handleDirectoryUri(data)
            }
            2 -> openInEditor(data)
            3 -> {
                recordAndOpen(data)
            }
        }
    }

    private fun recordAndOpen(uri: Uri) {
        // The document is recorded before the editor starts on the same uri.
        EncryptedDocument(uri).record()
        EditorActivity.startForResult(context, uri)
    }

    /**
     * A Markdown file (.md, as the editor's Markdown share names it) becomes a new map of the
     * folder, which the editor fills from its text through the page.
     */
    private fun importMarkdown(uri: Uri): Boolean {
        // Case is ignored, so a name such as NOTES.MD is also taken.
        if (!uri.getDisplayName().endsWith(".md", true)) return false
        launch {
            try {
                // The read runs inside runOnDisk; a null stream from the resolver throws and lands
                // in the catch below.
                val text = runOnDisk { context.contentResolver.openInputStream(uri)!!.use { it.reader().readText() } }
                // If createWorkbook returns null, the text is dropped and no toast shows.
                documentManager.createWorkbook()?.let { EditorActivity.importMarkdown(context, it.uri, text) }
            } catch (e: Exception) {
                logger.error("Failed to import markdown.", e)
                showShortToast(R.string.file_import_error)
            }
        }
        return true
    }

    private fun importToLocal(uri: Uri): Boolean {
        // Only uris for which isHidden() is true are imported; any other uri returns false, so the
        // caller shows the error toast.
        if (uri.isHidden()) {
            try {
                launch {
                    documentManager.importFile(uri)
                    uiController.refresh()
                }
            } catch (e: Exception) {
                logger.error(e.message)
                logger.error("Failed to import file.")
            }
            return true
        }
        return false
    }

    private fun openInEditor(uri: Uri) {
        EditorActivity.startForResult(context, uri)
    }

    private fun handleDirectoryUri(uri: Uri) {
        // Persisted read and write grants keep access to the tree after the app restarts.
        context.contentResolver.takePersistableUriPermission(
            uri,
            FLAG_GRANT_READ_URI_PERMISSION or FLAG_GRANT_WRITE_URI_PERMISSION
        )
        // A null DocumentFile ends the step without any message.
        DocumentFile.fromTreeUri(context, uri)?.let {
            // Picking one of the listed trees shows the guide again in its first-time wording and
            // saves nothing.
            if (restoreUrls.contains(uri.toString())) {
                eventBus.post(ShowDirectoryGuide(firstTime = true))
            } else {
                if (it.canRead() && it.canWrite()) {
                    // The tree is saved only when it is both readable and writable; finishAffinity
                    // then finishes the activities below, so the new list is left running on its
                    // own.
                    AppPreferences.putString("LastDirectory", uri.toString())
                    DocumentManagerActivity.start(context)
                    (context as Activity).finishAffinity()
                } else {
                    showLongToast("Something wrong. Please try to choose another folder.")
                    eventBus.post(ShowDirectoryGuide(firstTime = false))
                }
            }
        }
    }

    companion object {
        // Downloads tree URIs are not accepted as the working directory
        private val restoreUrls = arrayOf(
            "content://com.android.providers.downloads.documents/tree/downloads",
            "content://com.android.providers.downloads.documents/tree/download",
            "content://com.android.providers.downloads.documents/tree/raw%3A%2Fstorage%2Femulated%2F0%2FDownloads",
            "content://com.android.providers.downloads.documents/tree/raw%3A%2Fstorage%2Femulated%2F0%2FDownload"
        )
    }

}
