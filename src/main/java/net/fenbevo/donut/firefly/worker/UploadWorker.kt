/*
 * Uploads one content uri to a team folder as a WorkManager job and reports any failure back to
 * whoever observes it. buildRequest packs the uri, team and parent into the request's input data,
 * and doWork reads them back. doWork waits for a permit from a semaphore that every worker in the
 * process shares, then opens the stream and passes it to DriveRepository on the IO dispatcher
 * while publishing progress. A ResourceSizeException becomes failure output, which toFailureInfo
 * turns back into an exception.
 */
package net.fenbevo.donut.firefly.worker

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import app.base.AppContext
import fireflyerrors.ResourceSizeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import net.fenbevo.donut.firefly_api.model.UploadFileErrorType
import net.fenbevo.donut.firefly_api.repo.DriveRepository
import util.UriUtils
import java.io.FileNotFoundException
import java.util.UUID

class UploadWorker(private val repository: DriveRepository, context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    companion object  {
        // At most three uploads run at the same time.
        private val uploadLimiter = Semaphore(3)
        /**
         * Returns null for any state other than FAILED. Missing output keys fall back to defaults,
         * so a missing limit reads as 0.
         */
        fun toFailureInfo(workInfo: WorkInfo) =
            if(workInfo.state == WorkInfo.State.FAILED)
                with(workInfo.outputData) {
                    ResourceSizeException(getString("ERROR_MESSAGE") ?: "", filesLimit = getInt("FILES_LIMIT", 0))
                }
            else null

        /**
         * These keys must match the ones doWork reads. The given id lets the caller look up this
         * job's WorkInfo and progress.
         */
        fun buildRequest(uri: Uri, team: String, parent: String, id: UUID) = OneTimeWorkRequestBuilder<UploadWorker>()
            .setInputData(
                Data.Builder()
                    .putString("URI", uri.toString())
                    .putString("TEAM", team)
                    .putString("PARENT", parent)
                    .build()
            )
            .addTag("UploadWorker")
            .setId(id)
            .build()
    }

    override suspend fun doWork(): Result {
        val uri = Uri.parse(inputData.getString("URI"))
        val team = inputData.getString("TEAM")
        val parent = inputData.getString("PARENT")
        // The permit is held until the upload and its error handling finish, so a fourth job
        // suspends here until one of the three running jobs returns.
        return uploadLimiter.withPermit {
            withContext(Dispatchers.IO) {
                try {
                    // A missing team or parent fails the job before any stream is opened.
                    if (team.isNullOrEmpty() || parent.isNullOrEmpty()) {
                        throw ResourceSizeException(UploadFileErrorType.ParentFolderNotFound.value)
                    }
                    // use closes the stream whether uploadFile returns or throws.
                    openStream(uri)?.use {
                        repository.uploadFile(
                            team,
                            parent,
                            it,
                            UriUtils.fileName(uri),
                            true
                        ) { n, total -> reportProgress(this@UploadWorker, n, total) }
                    } ?: run {
                        // Reached when the resolver returns no stream for the uri or cannot open it.
                        throw ResourceSizeException(UploadFileErrorType.FileNotFound.value)
                    }
                    Result.success()
                } catch (e: ResourceSizeException) {
                    Result.failure(Data.Builder().putString("ERROR_MESSAGE", e.message)
                        .putInt("FILES_LIMIT", e.filesLimit)
                        .build())
                }
            }
        }
    }

    /**
     * A missing file and a denied permission both turn into null, which doWork reports as
     * FileNotFound.
     */
    private fun openStream(uri: Uri) = try {
        AppContext.get().contentResolver.openInputStream(uri)
    } catch (e: FileNotFoundException) {
        null
    } catch (e: SecurityException) {
        null
    }

    /**
     * Publishes n/total as a fraction, so n = 512 and total = 2048 give 0.25. runBlocking lets
     * this non-suspending function call the suspending setProgress.
     */
    private fun reportProgress(worker: UploadWorker, n: Long, total: Long) {
        runBlocking { worker.setProgress(Data.Builder().putFloat("PROGRESS", n.toFloat() / total).build())}
    }
}
