/*
 * Runs one file operation (delete, duplicate, restore, move or rename) on a document URI as a
 * WorkManager job and keeps the recent-file records in step with it. The companion packs the URI,
 * the operation's ordinal and an optional parameter into a one-time request's input data, and
 * doWork unpacks them. handle picks a trash or local document by the URI's location, runs the
 * operation, then deletes or upserts records through the DAO. Failures are reported, rethrown and
 * turned by doWork into a failed result carrying a message that getMessage reads back.
 */
package net.fenbevo.donut.firefly_document.worker

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import kotlin.coroutines.cancellation.CancellationException
import core.AppContextHolder
import core.LocalizedException
import database.RecentFileDao
import errors.ErrorReporter
import errors.WorkerError
import metadata.MetadataFactory
import net.fenbevo.donut.common.utils.Loggable
import net.fenbevo.donut.document.AbstractDocument
import net.fenbevo.donut.document.LocalDocument
import net.fenbevo.donut.document.RestorableDocument
import net.fenbevo.donut.document.TrashDocument
import net.fenbevo.donut.document.worker.DocumentWorker
import util.toNormalizedString
import util.toPathString
import workmanager.enqueueAllUniquely
import workmanager.uniqueWith

class SimpleDocumentWorker(
    private val recentDao: RecentFileDao,
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), Loggable {
    /**
     * Requests store the ordinal, so reordering constants changes what queued work does; NIL sits
     * at 0, the default when no type is stored.
     */
    enum class OperationType {
        NIL,
        DELETE,
        DUPLICATE,
        RESTORE,
        RENAME,
        MOVE,
    }

    companion object : DocumentWorker() {
        private val TAG_PREFIX = "SimpleDocument"
        private const val TYPE = "Type"
        private const val PARAM = "Param"
        private const val MSG = "Msg"

        /**
         * Builds a single request and hands it to uniqueWith, keyed by the URI's normalized
         * string.
         */
        fun buildWorkRequest(
            uri: Uri,
            type: OperationType,
            param: String? = null
        ) = buildOneTimeRequest(uri, type, param)
            .uniqueWith(uri.toNormalizedString())

        /**
         * Builds one request per URI and enqueues them together under one name joined from every
         * URI's path string.
         */
        fun enqueueAll(uris: List<Uri>, type: OperationType, param: String?) {
            val workRequests = uris.map { buildOneTimeRequest(it, type, param) }
            workRequests.enqueueAllUniquely(uris.joinToString { it.toPathString() })
        }

        /**
         * A LocalizedException is described with the app context; any other exception contributes
         * only its message, which may be null.
         */
        private fun toFailureData(e: Exception): Data = workDataOf(
            MSG to (if (e is LocalizedException) e.describe(AppContextHolder.appContext) else e.message)
        )

        /**
         * Reads the message written by toFailureData from a failed run's output data.
         */
        fun getMessage(data: Data): String? {
            return data.getString(MSG)
        }

        private fun buildOneTimeRequest(
            uri: Uri,
            type: OperationType,
            param: String?
        ): OneTimeWorkRequest {
            // uriKey comes from DocumentWorker and must match the key doWork reads back.
            val data = Data.Builder()
                .putString(uriKey, uri.toString())
                .putInt(TYPE, type.ordinal)
                .putString(PARAM, param)
                .build()
            return OneTimeWorkRequestBuilder<SimpleDocumentWorker>()
                .setInputData(data)
                .addTag("DocumentUpdated")
                .build()
        }

        override fun tagPrefix(): String {
            return TAG_PREFIX
        }
    }

    /**
     * Only the document's own URI is checked against the trash root, so a move destination is
     * always treated as a local document.
     */
    private suspend fun handle(type: OperationType, uri: Uri, param: String?) {
        // Anything below the trash root is treated as a trashed document
        val document: AbstractDocument =
            if (uri.toNormalizedString().startsWith(TrashDocument.rootUri.toNormalizedString()))
                TrashDocument(uri) else LocalDocument(uri)
        try {
            when (type) {
                OperationType.DELETE -> {
                    document.remove()
                    if (document is LocalDocument) {
                        // Trashed documents keep their record; only local ones drop it here.
                        recentDao.deleteByUris(listOf(document.uri.toString()))
                        // NOTE: we won't delete record at trash uri
                    }
                }
                OperationType.DUPLICATE -> {
                    val newUri = document.duplicate()
                    recentDao.upsert(MetadataFactory.create(newUri))
                }
                OperationType.RESTORE -> {
                    // The cast throws when the document is not restorable, which lands in the
                    // catch below and ends as a failed run.
                    val restorableDocument = document as RestorableDocument
                    val newUri = restorableDocument.restore()
                    recentDao.upsert(MetadataFactory.create(newUri))
                }
                OperationType.MOVE -> {
                    // A null or missing destination makes MOVE a no-op that still reports success.
                    param?.toUri()?.let {
                        val dst = LocalDocument(it)
                        val newUri = document.move(dst)
                        // The old URI's record is removed before the new one is upserted, so both
                        // never coexist.
                        recentDao.deleteByUris(listOf(document.uri.toString()))
                        recentDao.upsert(MetadataFactory.create(newUri))
                    }
                }
                OperationType.RENAME -> {
                    if (param != null) {
                        val newUri = document.rename(param)
                        recentDao.deleteByUris(listOf(document.uri.toString()))
                        recentDao.upsert(MetadataFactory.create(newUri))
                    }
                }
                OperationType.NIL -> {}
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Failures from any operation are reported here and rethrown, so doWork can return
            // failure for them.
            ErrorReporter.report(
                e, document, "Worker failed to $type document",
                "param" to (param ?: "null"),
                "src" to uri.toString()
            )
            throw e
        }
    }

    override suspend fun doWork(): Result {
        // With no stored type the default 0 selects NIL, which does nothing and succeeds.
        val type = OperationType.values()[inputData.getInt(TYPE, 0)]
        // Without a URI the job fails with no output data, so getMessage returns null.
        val uri = inputData.getString(uriKey)?.toUri() ?: return Result.failure()
        val result = try {
            handle(type, uri, inputData.getString(PARAM))
            logger.info("Do $type successfully.")
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(toFailureData(e))
        }
        return result ?: Result.failure()
    }
}
