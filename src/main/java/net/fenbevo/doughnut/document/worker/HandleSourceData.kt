/*
 * A WorkManager coroutine worker that imports source data from a document URI. buildRequest stores
 * the URI string under the URI key and tags the request with getTag(uri). doWork parses the string
 * back and hands it, inside runOnDisk, to a SourceDataImporter that has a new ImportListener
 * attached.
 */
package net.fenbevo.doughnut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import net.fenbevo.doughnut.util.LogUtil
import net.fenbevo.doughnut.util.runOnDisk
import source.ImportListener
import source.Importer
import source.SourceDataImporter

class HandleSourceData(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    companion object : WorkRequestFactory() {
        private const val TAG = "GetSourceData"

        fun buildRequest(uri: Uri): OneTimeWorkRequest {
            val inputData = workDataOf(URI to uri.toString())
            return OneTimeWorkRequest.Builder(HandleSourceData::class.java)
                .setInputData(inputData)
                .addTag(getTag(uri))
                .build()
        }

        /**
         * The work tag is "GetSourceData", which differs from the "HandleSourceData" tag used in
         * this worker's log lines.
         */
        override val workTag = TAG
    }

    override suspend fun doWork(): Result {
        LogUtil.tag("HandleSourceData").info("Start")
        val inputPath = inputData.getString(URI)
        val uriPath = inputPath?.let { Uri.parse(inputPath) }
        return if (uriPath == null) {
            Result.failure()
        } else {
            runOnDisk {
                val importer: Importer = SourceDataImporter()
                importer.setListener(ImportListener())
                val isSuccess = importer.importData(uriPath)
                LogUtil.tag("HandleSourceData").info("Finish")
                // The importer's boolean result maps directly to success or failure, and neither
                // result carries output data.
                if (isSuccess) Result.success() else Result.failure()
            }
        }
    }
}
