/*
 * Runs a one-time background job that hands a document URI to a pair of source-data handlers and
 * reports whether it was handled. buildRequest stores the URI string under the shared URI key and
 * tags the request with the work name plus an md5 of that string, so the companion's work-info
 * lookups can find it. doWork reads the string back, parses it and turns the handler's answer into
 * the result.
 */
package net.fenbevo.donut.document.worker

import android.content.Context
import android.net.Uri
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.common.Loggable
import handler.AbstractUriHandler
import handler.BackupSourceDataHandler
import handler.CommonSourceDataHandler

class HandleSourceData(context: Context, parameters: WorkerParameters): Worker(context, parameters) {
    companion object: WorkTagger() {
        override val workName: String = "GetSourceData"
        fun buildRequest(uri: Uri)
        : OneTimeWorkRequest = OneTimeWorkRequestBuilder<HandleSourceData>()
            .setInputData(workDataOf(getUriKey() to uri.toString()))
            .addTag(HandleSourceData.getTag(uri))
            .build()
    }

    override fun doWork(): Result {
        Loggable.getLogger("HandleSourceData").debug("Start")
        // A request built elsewhere without the URI key fails at once.
        val uriStr = inputData.getString(Companion.getUriKey()) ?: return Result.failure()
        val uri = Uri.parse(uriStr)
        // The common handler is asked, with a backup handler set as its next handler.
        val handler: AbstractUriHandler =
            CommonSourceDataHandler().apply {
            setNextHandler(BackupSourceDataHandler())
        }
        val isHandled = handler.canHandle(uri)
        Loggable.getLogger("HandleSourceData").debug("Finish")
        return if (isHandled) Result.success() else Result.failure()
    }
}
