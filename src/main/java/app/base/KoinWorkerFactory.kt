package app.base

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * The app's WorkManager builds a worker whose constructor takes more than its context and
 * parameters from the Koin definition named after its class (given the WorkerParameters), such as
 * the cloud drive's UploadWorker; WorkManager builds the others itself.
 */
object KoinWorkerFactory : WorkerFactory() {
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        GlobalContext.getOrNull()?.getOrNull<ListenableWorker>(named(workerClassName)) { parametersOf(workerParameters) }
}
