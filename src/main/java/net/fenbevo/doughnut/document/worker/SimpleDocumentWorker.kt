/*
 * Runs one file operation on a document in the background: delete, duplicate, restore, rename or
 * move. The companion packs the URI, the action's ordinal and an optional string parameter into a
 * request, then enqueues it under a unique name built from the URI. doWork unpacks these values,
 * wraps the URI as a provider or local document and dispatches through handle inside runOnDisk.
 */
package net.fenbevo.doughnut.document.worker

import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import document.Document
import document.LocalFileDocument
import document.ProviderDocument
import document.Restorable
import net.fenbevo.doughnut.util.HasLogger
import net.fenbevo.doughnut.util.enqueueAllUnique
import net.fenbevo.doughnut.util.enqueueUnique
import net.fenbevo.doughnut.util.name
import net.fenbevo.doughnut.util.relativePath
import net.fenbevo.doughnut.util.runOnDisk

class SimpleDocumentWorker(
    appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams), HasLogger {
    companion object : WorkRequestFactory() {
        override val TAG = "SimpleDocument"

        /**
         * The action travels as its ordinal, so reordering Action changes what already-queued
         * requests do.
         */
        private fun buildRequest(uri: Uri, action: Action, s: String?): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SimpleDocumentWorker::class.java).setInputData(
                Data.Builder().putString(URI, uri.toString())
                    .putInt("Type", action.ordinal).putString("Param", s)
                    .build()
            ).addTag("DocumentUpdated").build()

        fun enqueue(uri: Uri, action: Action, s: String?) {
            enqueueUnique(buildRequest(uri, action, s), uri.relativePath)
        }

        /**
         * All these requests share one unique name, made by joining the URIs' names with ", ".
         */
        fun enqueueAll(uris: List<Uri>, action: Action, s: String? = null) {
            enqueueAllUnique(uris.map { buildRequest(it, action, s) },
                uris.joinToString { it.name })
        }

    }

    enum class Action {
        NIL, DELETE, DUPLICATE, RESTORE, RENAME, MOVE
    }

    /**
     * RENAME and MOVE do nothing when the parameter is null, and MOVE reads it as the destination
     * URI string. On RESTORE, a document that is not Restorable throws ClassCastException, which
     * doWork reports as failure.
     */
    private fun Document.handle(type: Action, s: String?) {
        when (type) {
            Action.DELETE -> delete()
            Action.DUPLICATE -> duplicate()
            Action.RESTORE -> (this as Restorable).restore()
            Action.RENAME -> s?.let { rename(it) }
            Action.MOVE -> s?.let { moveTo(LocalFileDocument(it.toUri())) }
            else -> {}
        }
    }

    override suspend fun doWork(): Result {
        // A missing "Type" defaults to 0, which is NIL: nothing happens, yet the work still
        // succeeds.
        val type = Action.values()[inputData.getInt("Type", 0)]
        return try {
            inputData.getString(URI)?.toUri().let {
                if (it == null) {
                    return Result.failure()
                }
                runOnDisk {
                    (if (it.relativePath.contains(ProviderDocument.rootUri().relativePath)) {
                        ProviderDocument(it)
                    } else {
                        LocalFileDocument(it)
                    }).handle(type, inputData.getString("Param"))
                    // This is logged only after handle returns without throwing.
                    logger.info("Do $type successfully.")
                }
            }
            Result.success()
        } catch (e: Exception) {
            logger.error("Failed to do $type", e)
            Result.failure()
        }
    }
}
