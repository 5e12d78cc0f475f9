/*
 * Unpacks a document into its working folder as a background job, with requests tagged by URI.
 * doWork calls prepareWorkingFolder. If that throws, it still reports success whenever the
 * document has a backup, so only a failed unpack with no backup shows up as failure.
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

class Decompress(context: Context, parameters: WorkerParameters) :
    Worker(context, parameters) {

    companion object : WorkTagger() {
        private const val TAG = "Decompress"

        override val workName: String
            get() = TAG

        fun buildRequest(uri: Uri) =
            OneTimeWorkRequestBuilder<Decompress>()
                .setInputData(workDataOf(URI to uri.toString()))
                .addTag(getTag(uri))
                .build()
    }

    override fun doWork(): Result {
        Loggable.getLogger(TAG).info("Start.")
        // The !! and the constructor run outside the try, so a missing URI throws out of doWork
        // instead of reaching the catch.
        val uri = Uri.parse(inputData.getString(URI)!!)
        val document = EncryptedDocument(uri)
        return try {
            document.prepareWorkingFolder()
            Result.success()
        } catch (e: Exception) {
            Loggable.getLogger(TAG).error("", e)
            if (document.hasBackup()) Result.success() else Result.failure()
        }
    }
}
