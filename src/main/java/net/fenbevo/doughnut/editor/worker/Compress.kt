/*
 * Runs a background WorkManager job that rewrites a document on disk. createRequest packs the file
 * path, resource list, two flags and the password into the job's input Data, and doWork reads them
 * back under the same private keys. doWork then opens a DonutFile, may replace its resources,
 * writes its metadata, and finally either encrypts the file or removes its password. Any
 * exception, including a missing path, ends the job with failure. Each request is tagged with its
 * file path through createTag.
 */
package net.fenbevo.doughnut.editor.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.Worker
import androidx.work.WorkerParameters
import net.fenbevo.doughnut.data.DFile
import net.fenbevo.doughnut.data.DonutDocument
import net.fenbevo.doughnut.data.DonutFile
import net.fenbevo.doughnut.data.DonutMetadata
import net.fenbevo.doughnut.data.model.Password
import net.fenbevo.doughnut.l.Loggable

class Compress(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams), Loggable {
    override fun doWork(): Result {
        // A missing PATH becomes an empty string, so the emptiness check below rejects it.
        var inputPath = inputData.getString(PATH) ?: ""
        val inputResources = inputData.getStringArray(RESOURCES)
        val isThumbnailOutdated = inputData.getBoolean(THUMBNAIL_OUTDATED, false)
        val isUpdateResources = inputData.getBoolean(UPDATE_RESOURCES, false)
        // If no password was stored, the values of Password.None are used.
        val pwd = inputData.getString(PASSWORD) ?: Password.None.pwd
        val pwdHint = inputData.getString(PASSWORD_HINT) ?: Password.None.hint
        return try {
            if (TextUtils.isEmpty(inputPath)) {
                logger.warn("Invalid input path")
                throw IllegalArgumentException("Invalid input path")
            }
            val localFile: DonutDocument = DonutFile(inputPath)

            // Resources are replaced only when the flag is set and an array was supplied. If the
            // flag is false, a supplied array is ignored.
            if (isUpdateResources && inputResources != null) {
                localFile.updateResources(inputResources)
            }
            // Metadata is written on every run, after any resource update and before the password
            // step.
            localFile.updateMetadata(DonutMetadata(isThumbnailOutdated))

            // An empty password means the file is stored without encryption.
            if (pwd.isEmpty()) localFile.removePassword() else localFile.encrypt(Password(pwd, pwdHint))
            logger.info("File saved successfully.")
            Result.success()
        } catch (e: Exception) {
            logger.error("Failed to compress file", e)
            // Failure is returned rather than retry, so the job is not run again.
            Result.failure()
        }
    }

    companion object {
        private const val PATH = "PATH"
        private const val RESOURCES = "RESOURCES"
        private const val THUMBNAIL_OUTDATED = "THUMBNAIL_OUTDATED"
        private const val UPDATE_RESOURCES = "UPDATE_RESOURCES"
        private const val PASSWORD = "PASSWORD"
        private const val PASSWORD_HINT = "PASSWORD_HINT"

        fun createRequest(file: DFile, isThumbnailOutdated: Boolean, isUpdateResources: Boolean, resources: Array<String>, password: Password): OneTimeWorkRequest {
            val data = Data.Builder()
                    .putString(PATH, file.path)
                    .putStringArray(RESOURCES, resources)
                    .putBoolean(THUMBNAIL_OUTDATED, isThumbnailOutdated)
                    .putBoolean(UPDATE_RESOURCES, isUpdateResources)
                    .putString(PASSWORD, password.pwd)
                    .putString(PASSWORD_HINT, password.hint)
                    .build()
            return OneTimeWorkRequest.Builder(Compress::class.java)
                    .setInputData(data)
                    .addTag(createTag(file))
                    .build()
        }

        /**
         * The tag depends only on the path, so every request for the same file shares it.
         */
        fun createTag(file: DFile) = "Compress::${file.path}"
    }
}
