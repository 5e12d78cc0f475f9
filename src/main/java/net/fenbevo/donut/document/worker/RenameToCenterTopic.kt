/*
 * Renames a document in the background to a given title and moves its recent-file record to the
 * new URI. buildRequest puts the URI and the title into the input data. doWork checks the title
 * first, then renames through DocumentTreeFile and, when that returns a new URI, swaps the records
 * in the DAO. Any exception from the rename or the DAO ends in a failure result.
 */
package net.fenbevo.donut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.archive.DocumentTreeFile
import app.common.Loggable
import dao.RecentFileDao
import mapping.RecentFiles

class RenameToCenterTopic(private val recentDao: RecentFileDao, appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), Loggable {
    companion object : WorkTagger() {
        override val workName: String = "RenameToCenter"
        fun buildRequest(uri: Uri, title: String)
            : OneTimeWorkRequest = OneTimeWorkRequestBuilder<RenameToCenterTopic>()
            .setInputData(workDataOf(getUriKey() to uri.toString(), "RootTitle" to title))
            .addTag("DocumentUpdated")
            .build()
    }

    override suspend fun doWork(): Result {
        val title = inputData.getString("RootTitle")
        // A null or empty title fails before the URI is even read.
        if (title.isNullOrEmpty()) {
            return Result.failure()
        }
        return try {
            val uriStr = inputData.getString(Companion.getUriKey())
                ?: return Result.failure()
            val uri = Uri.parse(uriStr)
            val newUri = DocumentTreeFile(uri).rename(title)
            // The recent-file records are updated only after the rename succeeded: the old
            // location's record goes before the new one is added.
            newUri?.let {
                recentDao.deleteByIds(listOf(uri.toString()))
                recentDao.insert(RecentFiles.fromUri(it))
            }
            // When rename returns null, no record changes and the work still reports success.
            logger.debug("File renamed successfully.")
            return Result.success()
        } catch (e: Exception) {
            logger.error("Failed to rename file", e)
            Result.failure()
        }
    }
}
