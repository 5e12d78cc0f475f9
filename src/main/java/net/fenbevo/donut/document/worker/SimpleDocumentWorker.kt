/*
 * Runs one document operation per work request (delete, duplicate, restore, rename or move) and
 * keeps the recent-file table in step with the result. The companion encodes the URI, the
 * operation's ordinal and an optional parameter as input data. doWork decodes them, and
 * performOperation picks a trash or tree document and runs the operation. Any exception becomes a
 * failure whose output data carries the message.
 */
package net.fenbevo.donut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.archive.AbstractDocument
import app.archive.DocumentTreeFile
import app.archive.Restorable
import app.archive.TrashDocument
import app.common.Loggable
import app.common.enqueueUnique
import app.common.enqueueUniqueAll
import app.common.exts.displayName
import app.common.exts.pathLastSegment
import dao.RecentFileDao
import mapping.RecentFiles
import java.io.IOException

/**
 * [CoroutineWorker] to do simple document operations like delete or restore in background.
 * Requests are enqueued by [enqueue] or [enqueueAll]; [buildErrorData] and [getErrorMessage] carry the error message.
 */
class SimpleDocumentWorker(private val recentDao: RecentFileDao, appContext: Context, workerParams: WorkerParameters) :
    CoroutineWorker(appContext, workerParams), Loggable {

    companion object : WorkTagger() {
        override val workName: String = "SimpleDocument"
        private fun buildOperationRequest(uri: Uri, type: Operation, param: String?)
            : OneTimeWorkRequest = OneTimeWorkRequestBuilder<SimpleDocumentWorker>()
            .setInputData(workDataOf(getUriKey() to uri.toString(), "Type" to type.ordinal, "Param" to param))
            .addTag("DocumentUpdated")
            .build()
        /**
         * The exception message is stored under Msg, and getErrorMessage reads it back from a
         * failed result's output; an exception without a message gives null.
         */
        fun buildErrorData(e: Exception) = workDataOf("Msg" to e.message)
        fun getErrorMessage(data: Data): String? = data.getString("Msg")

        fun enqueue(uri: Uri, type: Operation, param: String?) {
            // A single request is keyed by the URI's last path segment.
            enqueueUnique(buildOperationRequest(uri, type, param), uri.pathLastSegment)
        }

        fun enqueueAll(uris: List<Uri>, type: Operation, param: String? = null) {
            val builder = uris.map { uri -> buildOperationRequest(uri, type, param) }
            // The batch is keyed by all display names joined with the default comma-space
            // separator, so two files named a and b give "a, b".
            enqueueUniqueAll(builder, uris.joinToString(transform = { it.displayName }))
        }
    }

    enum class Operation { NIL, DELETE, DUPLICATE, RESTORE, RENAME, MOVE }

    @Throws(IOException::class)
    private suspend fun performOperation(operation: Operation, uri: Uri, param: String?) {
        val document: AbstractDocument =
            if (uri.pathLastSegment.contains(TrashDocument.trashUri.pathLastSegment)) {
                TrashDocument(uri)
            } else DocumentTreeFile(uri)
        // The recent files (ids are the maps' uris) follow each operation.
        val newUri = when (operation) {
            Operation.DELETE -> {
                document.delete()
                // No record is kept at a trash uri.
                if (document !is TrashDocument) recentDao.deleteByIds(listOf(uri.toString()))
                null
            }
            Operation.DUPLICATE -> document.refresh()
            // A document that is not Restorable throws here, and doWork reports that as a failure
            // with the message.
            Operation.RESTORE -> (document as Restorable).restore()
            // MOVE and RENAME with a null parameter yield null, so the method returns without
            // touching any record; the same holds for NIL and for a null result from any
            // operation.
            Operation.MOVE -> param?.let { document.onMove(DocumentTreeFile(Uri.parse(it))) }
            Operation.RENAME -> param?.let { document.onRename(it) }
            else -> null
        } ?: return
        // The old record goes before the new one is added: a new uri equal to the old one keeps
        // its fresh record.
        if (operation == Operation.MOVE || operation == Operation.RENAME) recentDao.deleteByIds(listOf(uri.toString()))
        recentDao.insert(RecentFiles.fromUri(newUri))
    }

    override suspend fun doWork(): Result {
        // The operation travels as its ordinal; a missing Type defaults to NIL, which does nothing
        // and still succeeds.
        val operation = Operation.values()[inputData.getInt("Type", Operation.NIL.ordinal)]
        val uriStr = inputData.getString(getUriKey()) ?: return Result.failure()
        val uri = Uri.parse(uriStr)
        val param = inputData.getString("Param")
        return try {
            performOperation(operation, uri, param)
            logger.debug("Do $operation successfully.")
            Result.success()
        } catch (e: Exception) {
            logger.error("Failed to do $operation, ${e.message}", e)
            Result.failure(buildErrorData(e))
        }
    }
}
