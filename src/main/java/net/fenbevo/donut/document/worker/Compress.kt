/*
 * Writes an edited document back into its package file as a background job. buildRequest stores
 * the URI, resource list, flags and password fields in input data and tags the request. doWork may
 * first prune resources, then writes metadata carrying the thumbnail-outdated flag, and then saves
 * the document. It saves plainly when no password was given and packages it encrypted otherwise.
 * Pruning and the metadata write come before the save, so both are done before the file is
 * packaged.
 */
package net.fenbevo.donut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.archive.EncryptedDocument
import app.common.Loggable
import app.model.Password
import net.fenbevo.donut.document.model.DonutMetadata

class Compress(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    companion object : WorkTagger() {
        private const val TAG = "Compress"

        override val workName: String
            get() = TAG

        /**
         * The password goes in as its two plain string fields because input data holds only simple
         * values. The "UpdateResources" tag is added even when updateResources is false.
         */
        fun buildRequest(
            uri: Uri,
            thumbnailOutdated: Boolean,
            updateResources: Boolean,
            resources: Array<String>,
            password: Password,
        ) = OneTimeWorkRequestBuilder<Compress>()
            .setInputData(
                workDataOf(
                    URI to uri.toString(),
                    "Resources" to resources,
                    "ThumbnailOutdated" to thumbnailOutdated,
                    "UpdateResources" to updateResources,
                    "Password" to password.pwd,
                    "PasswordHint" to password.hint,
                )
            )
            .addTag(getTag(uri))
            .addTag("UpdateResources")
            .build()
    }

    override fun doWork(): Result {
        val resources = inputData.getStringArray("Resources")
        val thumbnailOutdated = inputData.getBoolean("ThumbnailOutdated", false)
        val updateResources = inputData.getBoolean("UpdateResources", false)
        // Missing password fields fall back to the fields of Password.empty.
        val password = inputData.getString("Password") ?: Password.empty.pwd
        val hint = inputData.getString("PasswordHint") ?: Password.empty.hint
        val logger = Loggable.getLogger(TAG)
        var result: Result? = null
        try {
            logger.info("Start.")
            inputData.getString(URI)?.let {
                val uri = Uri.parse(it)
                val document = EncryptedDocument(uri)
                // Pruning needs both the flag and a resource array; if the array is missing,
                // pruning is skipped even when the flag is true.
                if (updateResources && resources != null) {
                    document.removeUnusedResources(resources)
                }
                document.writeMetadata(DonutMetadata(thumbnailOutdated))
                // An empty password gives a plain save. Otherwise the document is repackaged as
                // encrypted, with the stored hint.
                if (password.isEmpty()) {
                    document.saveDocument()
                } else {
                    document.packageEncrypted(Password(password, hint = hint))
                }
                logger.info("File saved successfully.")
                result = Result.success()
            }
        } catch (e: Exception) {
            logger.error("Failed to compress file", e)
            // Unlike the cipher worker, this failure carries no output data, so observers cannot
            // tell why it failed.
            result = Result.failure()
        }
        // A missing URI also ends in failure.
        return result ?: Result.failure()
    }
}
