/*
 * Background worker that saves the content cache of a document URI. It can prune unused resources,
 * then writes metadata recording whether the thumbnail is outdated, then either compresses the
 * cache or encrypts it with a password. buildRequest packs these settings into work Data and tags
 * the request with the URI's tag and UPDATE_RESOURCES. doWork reads the settings back and falls
 * back to Password.None's values when password fields are missing.
 */
package net.fenbevo.doughnut.document.worker

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import jd.ContentCache
import kd.Password
import net.fenbevo.doughnut.document.model.DonutMetadata
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.runOnDisk

class Compress(
    appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result {
        val resources = inputData.getStringArray(RESOURCES)
        val thumbnailOutdated = inputData.getBoolean(THUMBNAIL_OUTDATED, false)
        val updateResources = inputData.getBoolean(UPDATE_RESOURCES, false)
        // An empty pwd later selects plain compression instead of encryption.
        val pwd = inputData.getString(PASSWORD) ?: Password.None.pwd
        val hint = inputData.getString(PASSWORD_HINT) ?: Password.None.hint
        val logger = HasLogger.logger("Compress")
        return try {
            logger.info("Start.")
            (inputData.getString(uriKey())?.toUri() ?: return Result.failure()).let { uri ->
                val cache = ContentCache(uri)
                runOnDisk {
                    // Pruning needs both the flag and a resource array, and a missing array skips
                    // it silently.
                    if (updateResources && resources != null) {
                        cache.clearUselessResources(resources)
                    }
                    // The metadata update runs in the same disk block, before the cache is
                    // compressed or encrypted.
                    cache.update(DonutMetadata(thumbnailOutdated))
                    if (pwd.isEmpty()) {
                        cache.compress()
                    } else {
                        cache.encrypt(Password(pwd, hint))
                    }
                }
            }
            logger.info("File saved successfully.")
            Result.success()
        } catch (e: Exception) {
            logger.error("Failed to compress file", e)
            // Failure returns no output data, so callers cannot tell why it failed.
            Result.failure()
        }
    }

    companion object : WorkRequestFactory() {
        override val TAG: String = "Compress"
        const val RESOURCES = "Resources"
        const val THUMBNAIL_OUTDATED = "ThumbnailOutdated"
        const val UPDATE_RESOURCES = "UpdateResources"
        const val PASSWORD = "Password"
        const val PASSWORD_HINT = "PasswordHint"

        fun buildRequest(
            uri: Uri,
            thumbnailOutdated: Boolean,
            updateResources: Boolean,
            resources: Array<String>,
            password: Password,
        ): OneTimeWorkRequest {
            // The resources array is always sent, but doWork uses it only when updateResources is
            // true.
            val data = Data.Builder()
                .putString(uriKey(), uri.toString())
                .putStringArray(RESOURCES, resources)
                .putBoolean(THUMBNAIL_OUTDATED, thumbnailOutdated)
                .putBoolean(UPDATE_RESOURCES, updateResources)
                .putString(PASSWORD, password.pwd)
                .putString(PASSWORD_HINT, password.hint)
                .build()

            return OneTimeWorkRequestBuilder<Compress>()
                .setInputData(data)
                .addTag(getTag(uri))
                .addTag(UPDATE_RESOURCES)
                .build()
        }

    }

}
