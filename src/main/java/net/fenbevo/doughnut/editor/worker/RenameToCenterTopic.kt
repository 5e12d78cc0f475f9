/*
 * Runs a WorkManager job that renames a document's root title and saves the file. createRequest
 * stores the path and the new title in the input Data, and doWork reads them back, validates the
 * path, renames, then saves. Any exception turns into a failed result.
 */
package net.fenbevo.doughnut.editor.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.l.Loggable

class RenameToCenterTopic(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams), Loggable {
    override fun doWork(): Result {
        val path = inputData.getString(PATH) ?: ""
        // Only the path is validated. A missing title becomes an empty string and is passed to
        // rename unchanged.
        val newRootTitle = inputData.getString(ROOT_TITLE) ?: ""
        return try {
            if (TextUtils.isEmpty(path)) {
                logger.warn("Invalid input path")
                throw IllegalArgumentException("Invalid input path")
            }
            val localFile = DonutFile(path)
            localFile.rename(newRootTitle)
            // rename alone does not end the job; save is called afterwards to write the change.
            localFile.save()
            logger.info("File renamed successfully.")
            Result.success()
        } catch (e: Exception) {
            logger.error("Failed to rename file", e)
            Result.failure()
        }
    }

    companion object {
        private const val PATH = "PATH"
        private const val ROOT_TITLE = "ROOT_TITLE"

        fun createRequest(file: DFile, title: String): OneTimeWorkRequest {
            val data = Data.Builder()
                    .putString(PATH, file.path)
                    .putString(ROOT_TITLE, title)
                    .build()
            // No tag is added, so this work cannot be looked up by file the way Compress work can.
            return OneTimeWorkRequest.Builder(RenameToCenterTopic::class.java)
                    .setInputData(data)
                    .build()
        }
    }
}
