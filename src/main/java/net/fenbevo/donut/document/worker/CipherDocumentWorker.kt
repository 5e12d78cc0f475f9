/*
 * Runs password changes for a document as a background job: it sets a new password, removes one,
 * or adds encryption. cipherDocument packs the URI, the mode's ordinal and the string params into
 * input data. It then enqueues the request through enqueueUnique, using the URI's last path
 * segment as the name. doWork reads these values back and picks a trash or tree document from the
 * URI. It then calls the content operation that matches the mode. On failure it returns output
 * data, which observers read through isWrongPwd and getMsg.
 */
package net.fenbevo.donut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.archive.AbstractDocument
import app.archive.DocumentTreeFile
import app.archive.TrashDocument
import app.base.context
import app.base.LocalizedException
import app.common.Loggable
import app.common.enqueueUnique
import app.common.exts.getPathLastSegment
import app.exceptions.WrongPasswordException
import app.model.Password

class CipherDocumentWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams), Loggable {

    companion object : WorkTagger() {
        private const val TAG = "CipherDocument"

        override val workName: String
            get() = TAG

        /**
         * IsWrongPwd is true only for WrongPasswordException. Msg uses the localized description
         * when the exception offers one, otherwise the raw message, which may be null.
         */
        fun generateData(e: Exception) = workDataOf(
            "IsWrongPwd" to (e is WrongPasswordException),
            "Msg" to if (e is LocalizedException) {
                e.describe(context)
            } else {
                e.message
            }
        )

        fun isWrongPwd(data: Data) = data.getBoolean("IsWrongPwd", false)

        fun getMsg(data: Data) = data.getString("Msg")

        /**
         * The params layout depends on the mode: CHANGE_PASSWORD takes old password, new password,
         * new hint; CLEAR_PASSWORD takes the current password; ENCRYPT takes password, hint.
         */
        fun cipherDocument(uri: Uri, type: Mode, params: Array<String>) {
            enqueueUnique(
                buildRequest(uri, type, params),
                uri.getPathLastSegment(),
            )
        }

        /**
         * Two tags let observers find the job either by its document's tag or by the shared
         * "DocumentUpdated" tag.
         */
        private fun buildRequest(
            uri: Uri,
            type: Mode,
            params: Array<String>
        ) = OneTimeWorkRequestBuilder<CipherDocumentWorker>()
            .setInputData(
                workDataOf(
                    URI to uri.toString(),
                    "Type" to type.ordinal,
                    "Params" to params
                )
            )
            .addTag(getTag(uri))
            .addTag("DocumentUpdated")
            .build()
    }

    /**
     * Modes are stored by ordinal, so reordering the entries changes what queued jobs do. NIL is
     * what a missing Type maps to, and execute does nothing for it.
     */
    enum class Mode {
        NIL,
        CLEAR_PASSWORD,
        CHANGE_PASSWORD,
        ENCRYPT,
    }

    override fun doWork(): Result {
        // An ordinal outside the enum throws here, before the try, so it escapes doWork.
        val type = Mode
            .values()[inputData.getInt("Type", 0)]
        var result: Result? = null
        try {
            inputData.getString(URI)
                ?.let { it ->
                    val uri = Uri.parse(it)
                    val params = inputData.getStringArray("Params") ?: arrayOf()
                    execute(type, uri, params)
                    logger.info("Do $type successfully.")
                    result = Result.success()
                }
        } catch (e: Exception) {
            logger.warn("Failed to do $type", e)
            result = Result.failure(generateData(e))
        }
        // A missing URI leaves result null, so the job fails with no output data.
        return result ?: Result.failure()
    }

    private fun execute(type: Mode, uri: Uri, params: Array<String>) {
        // The URI is treated as trash when its last path segment contains the last segment of the
        // trash root URI.
        val document: AbstractDocument = if (uri.getPathLastSegment()
                .contains(TrashDocument.trashUri.getPathLastSegment())
        ) {
            TrashDocument(uri)
        } else {
            DocumentTreeFile(uri)
        }
        when (type) {
            // If params has too few entries, the indexing throws, and doWork's catch reports that
            // as a failure.
            Mode.CHANGE_PASSWORD -> document.content.changePassword(
                params[0],
                Password(params[1], params[2])
            )
            Mode.CLEAR_PASSWORD -> document.content.removePassword(params[0])
            Mode.ENCRYPT -> document.content.packageEncrypted(
                Password(pwd = params[0], hint = params[1])
            )
            else -> {}
        }
    }
}
