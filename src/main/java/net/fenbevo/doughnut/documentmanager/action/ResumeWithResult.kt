/*
 * Routes a result URI to a handler chosen by an integer code. Code 0 imports the file locally.
 * Code 1 stores a granted folder as the last directory and restarts the manager. Code 2 opens the
 * URI in the editor. Code 3 records it in the content cache, then opens it. Any other code does
 * nothing.
 */
package net.fenbevo.doughnut.documentmanager.action

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import document.ContentCache
import net.fenbevo.doughnut.documentmanager.DocumentManagerActivity
import net.fenbevo.doughnut.editor.EditorActivity
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.DiskRunner
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.Toaster
import net.fenbevo.doughnut.util.isImportable
import preferences.Preferences

class ResumeWithResult(private val data: Uri, private val code: Int)
  : AbstractAction(), HasLogger {

  private fun openAndRecord(uri: Uri) {
    ContentCache(uri).record()
    EditorActivity.startOpening(context, uri)
  }

  /**
   * Returns false only when the URI is not importable. Otherwise it returns true at once, because
   * the import runs in a launched coroutine.
   */
  private fun importToLocal(uri: Uri): Boolean {
    if (!uri.isImportable()) return false
    try {
      launch {
        // The import runs on the disk runner, and the drawer refreshes only after it finishes.
        DiskRunner.runOnDisk { documentModel.importFile(uri) }
        drawerController.refresh()
      }
    } catch (e: Exception) {
      logger.error(e.message)
      logger.error("Failed to import file.")
    }
    return true
  }

  private fun openWorkbook(uri: Uri) {
    EditorActivity.startOpening(context, uri)
  }

  private fun useAsLastDirectory(uri: Uri) {
    // Persistable read and write permission keeps access to the chosen folder after the app
    // restarts.
    context.contentResolver.takePersistableUriPermission(
      uri,
      Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
    )
    // A folder that cannot be both read and written is not saved, and a toast asks for another
    // one. A null DocumentFile does nothing.
    DocumentFile.fromTreeUri(context, uri)?.let {
      if (it.canRead() && it.canWrite()) {
        Preferences.putString("LastDirectory", uri.toString())
        // The manager starts fresh and finishAffinity closes the existing stack, so the new
        // directory is the one in use.
        DocumentManagerActivity.start(context)
        (context as Activity).finishAffinity()
      } else {
        Toaster.show("Please try to choose another folder.")
      }
    }
  }

  override fun exec() {
    when (code) {
      0 -> if (!importToLocal(data)) Toaster.show(R.string.fm_import_not_support)
      1 -> useAsLastDirectory(data)
      2 -> openWorkbook(data)
      3 -> openAndRecord(data)
    }
  }
}
