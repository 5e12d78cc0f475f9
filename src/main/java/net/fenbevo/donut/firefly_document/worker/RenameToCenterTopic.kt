/*
 * Renames a local document to match a new root title as background work, then points the
 * recent-files records at the new location. The companion builds a one-time request carrying the
 * document URI and the title; doWork reads both back, renames the file, and only then updates the
 * DAO. A missing input or any exception ends the job with a failure result.
 */
package net.fenbevo.donut.firefly_document.worker

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import dao.RecentFileDao
import metadata.toRecentFileMetadata
import net.fenbevo.donut.common.utils.ErrorReporter
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.document.LocalDocument
import net.fenbevo.donut.document.worker.DocumentWorker

class RenameToCenterTopic(private val recentDao: RecentFileDao, appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), Loggable {

    companion object : DocumentWorker() {
        override fun getTagPrefix(): String {
            return TAG_PREFIX
        }

        private const val TAG_PREFIX = "RenameToCenter"
        private const val ROOT_TITLE = "RootTitle"

        fun buildRequest(uri: Uri, title: String): OneTimeWorkRequest {
            // The title is cut to its first 128 characters, so a 300-character title is stored as
            // 128.
            val data = Data.Builder().putString(uriKey(), uri.toString()).putString(ROOT_TITLE, title.take(128)).build()
            return OneTimeWorkRequestBuilder<RenameToCenterTopic>().setInputData(data)
                .addTag("DocumentUpdated")
                .build()
        }
    }

    override suspend fun doWork(): Result {
        // An empty title counts as missing, so the job fails before touching the file.
        val name = inputData.getString(ROOT_TITLE)?.takeIf { it.isNotEmpty() }
            ?: return Result.failure()
        // Inputs are done; start processing
        return try {
            // A missing URI returns failure straight from inside the try, without reaching the
            // error reporter.
            val uri = inputData.getString(uriKey())?.let { Uri.parse(it) }
                ?: return Result.failure()
            // Renames the document file after the new root title and yields its new location
            val newUri = LocalDocument(uri).renameAndClear(name)
            // The recent-file records are updated only after the rename succeeded: the old
            // location is replaced by the new one.
            recentDao.replaceUris(listOf(uri.toString()))
            recentDao.insert(newUri.toRecentFileMetadata())
            logger.info("File renamed successfully.")
            Result.success()
        } catch (ex: Exception) {
            // Errors end the job as a failure, so WorkManager does not retry it.
            logger.d("Failed to rename file", ex)
            ErrorReporter.report(ex, "RenameToCenterTopic")
            Result.failure()
        }
    }
}
