/*
 * Background worker that runs one password operation (clear, change or encrypt) on the document at
 * a URI. Callers go through the companion's enqueue, which packs the URI, the operation's ordinal
 * and positional string parameters into work Data and enqueues the request uniquely per URI path.
 * doWork unpacks that data, picks a provider-backed or local-file document and runs the operation
 * on disk. A failure returns output Data with a wrong-password flag and a message, which observers
 * read back with isWrongPassword and getErrorMessage.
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
import gd.AppContext
import jd.Document
import jd.LocalFileDocument
import jd.ProviderDocument
import kd.Password
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.enqueueUnique
import net.fenbevo.doughnut.util.runOnDisk
import net.fenbevo.doughnut.util.uriPath
import pe.LocalizedException
import pe.WrongPasswordException

class CipherDocumentWorker(appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), HasLogger {

    override suspend fun doWork(): Result {
        // A missing type reads as ordinal 0, which is NIL, and handle treats NIL as a no-op.
        val type = Operation.values()[inputData.getInt(TYPE, 0)]

        // A missing URI returns failure with no output data, so observers get neither the flag nor
        // a message.
        return try {
            (inputData.getString(uriKey())?.toUri() ?: return Result.failure()).also { uri ->
                runOnDisk {
                    val params = inputData.getStringArray(PARAMS) ?: emptyArray()
                    handle(type, uri, params)
                    logger.info("Do $type successfully.")
                }
            }
            Result.success()
        } catch (e: Exception) {
            logger.warn("Failed to do $type", e)
            Result.failure(generateData(e))
        }
    }

    private fun handle(type: Operation, uri: Uri, params: Array<String>) {
        // Substring match: any URI whose path contains the provider authority's path is opened as
        // a ProviderDocument.
        val document: Document = if (uri.uriPath.contains(ProviderDocument.authority().uriPath)) {
            ProviderDocument(uri)
        } else {
            LocalFileDocument(uri)
        }
        when (type) {
            // Params are positional: CLEAR_PASSWORD uses [current], CHANGE_PASSWORD uses [current,
            // new password, new hint] and ENCRYPT uses [password, hint]. Too few entries throw,
            // and doWork reports that as failure.
            Operation.CLEAR_PASSWORD -> document.content.clearPassword(params[0])
            Operation.CHANGE_PASSWORD -> document.content.changePassword(
                params[0],
                Password(params[1], params[2])
            )
            Operation.ENCRYPT -> document.content.encrypt(Password(params[0], params[1]))
            else -> Unit
        }
    }

    enum class Operation {
        NIL, CLEAR_PASSWORD, CHANGE_PASSWORD, ENCRYPT
    }

    companion object: WorkRequestFactory() {
        internal const val TYPE = "Type"
        private const val PARAMS = "Params"
        override val TAG = "CipherDocument"

        private fun buildRequest(
            uri: Uri,
            type: Operation,
            params: Array<String>
        ): OneTimeWorkRequest {
            // The type is stored by ordinal, so reordering Operation would change the meaning of
            // requests already queued.
            val data = Data.Builder()
                .putString(uriKey(), uri.toString())
                .putInt(TYPE, type.ordinal)
                .putStringArray(PARAMS, params)
                .build()
            return OneTimeWorkRequestBuilder<CipherDocumentWorker>()
                .setInputData(data)
                .addTag(getTag(uri))
                .addTag("DocumentUpdated")
                .build()
        }

        private const val IS_WRONG_PWD = "IsWrongPwd"

        /**
         * Folds two pairs into output Data. A LocalizedException gives a message localized with
         * the app context; any other exception gives its plain message.
         */
        fun generateData(e: Exception): Data {
            return listOf(
                IS_WRONG_PWD to (e is WrongPasswordException),
                "Msg" to if (e is LocalizedException) e.message(AppContext.get()) else e.message
            ).fold(Data.Builder()) { acc, (k, v) ->
                acc.put(k, v)
            }.build()
        }

        fun isWrongPassword(data: Data): Boolean = data.getBoolean(IS_WRONG_PWD, false)

        fun getErrorMessage(data: Data): String? = data.getString("Msg")
        fun enqueue(uri: Uri, type: Operation, params: Array<String>) {
            // Unique work is keyed by URI path, so operations on one document share a single queue
            // name.
            buildRequest(uri, type, params).enqueueUnique(uri.uriPath)
        }
    }

}
