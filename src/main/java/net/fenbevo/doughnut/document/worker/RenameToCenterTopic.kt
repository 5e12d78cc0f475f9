/*
 * Builds and runs a background job that renames one document to a given title and clears it. The
 * companion only builds the one-time request, carrying the URI and title as input, so the caller
 * must enqueue it. doWork reads both values back, picks a document type for the URI and renames it
 * inside runOnDisk.
 */
package net.fenbevo.doughnut.document.worker

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import document.LocalDocument
import document.LocalFileDocument
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.isDocument
import net.fenbevo.doughnut.util.runOnDisk

class RenameToCenterTopic(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), HasLogger {
    companion object : WorkRequestFactory() {
        override val TAG = "RenameToCenter"
        /**
         * The "RootTitle" key must match the one doWork reads.
         */
        fun enqueue(uri: Uri, title: String): OneTimeWorkRequest {
            val myData = Data.Builder()
                .putString(URI, uri.toString())
                .putString("RootTitle", title)
                .build()

            return OneTimeWorkRequest.Builder(RenameToCenterTopic::class.java)
                .setInputData(myData)
                .addTag("DocumentUpdated")
                .build()
        }
    }

    override suspend fun doWork(): Result {
        val title = inputData.getString("RootTitle")
        // A null or empty title fails at once, so the file is never touched.
        if (title.isNullOrEmpty()) return Result.failure()
        return try {
            // let runs even when the URI is missing, so the null check is inside it; because let
            // is inline, that return exits doWork directly.
            inputData.getString(URI)?.toUri().let {
                if (it == null) {
                    return Result.failure()
                }
                val doc = if (it.isDocument) LocalDocument(it) else LocalFileDocument(it)
                runOnDisk {
                    doc.renameAndClear(title)
                }
            }
            logger.info("File renamed successfully.")
            Result.success()
        } catch (e: Exception) {
            logger.error("Failed to rename file", e)
            Result.failure()
        }
    }
}
