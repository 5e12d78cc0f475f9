/*
 * A WorkManager coroutine worker that decompresses the cached content for one document URI. The
 * companion builds a one-time request that stores the URI string under the URI key and is tagged
 * with getTag(uri). doWork parses that string back into a Uri and runs the decompression inside
 * runOnDisk.
 */
package net.fenbevo.doughnut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import cache.ContentCache
import net.fenbevo.doughnut.util.LogUtil
import net.fenbevo.doughnut.util.runOnDisk

class Decompress(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {

    companion object : WorkRequestFactory() {
        private const val TAG = "Decompress"

        fun buildRequest(uri: Uri): OneTimeWorkRequest {
            val inputData = Data.Builder().putString(URI, uri.toString()).build()
            return OneTimeWorkRequest.Builder(Decompress::class.java)
                .setInputData(inputData)
                .addTag(getTag(uri))
                .build()
        }

        override val workTag = TAG
    }

    override suspend fun doWork(): Result {
        LogUtil.tag(TAG).info("Start.")
        val inputPath = inputData.getString(URI)!!
        val uriPath = Uri.parse(inputPath)
        return runOnDisk {
            val content = ContentCache(uriPath)
            try {
                content.decompress()
                Result.success()
            } catch (e: Exception) {
                LogUtil.tag("Decompress").error("", e)
                // Any exception is still reported as success when the cache reports a backup. The
                // work fails only when decompression throws and no backup exists.
                if (content.hasBackup()) Result.success() else Result.failure()
            }
        }
    }

}
