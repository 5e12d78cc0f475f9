package common

import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkRequest
import androidx.work.ExistingWorkPolicy
import app.base.workManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The app's own scope (main thread), for work that outlives a screen, such as a save. */
val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

fun launchInAppScope(block: suspend CoroutineScope.() -> Unit): Job = appScope.launch(block = block)

/** Runs block on the I/O threads. */
suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

/** Queues a worker's request under name, after any request of that name queued before. */
fun enqueueWork(request: WorkRequest, name: String) {
    workManager.enqueueUniqueWork(name, ExistingWorkPolicy.APPEND_OR_REPLACE, request as OneTimeWorkRequest)
}

/** Runs a worker's request and waits for it; a failed worker throws. */
suspend fun runWork(request: WorkRequest): WorkInfo {
    workManager.enqueue(request)
    val info = workManager.getWorkInfoByIdFlow(request.id).first { it?.state?.isFinished == true }!!
    if (info.state != WorkInfo.State.SUCCEEDED) throw IllegalStateException("${request.workSpec.workerClassName} ${info.state}")
    return info
}

/** The SHA-256 of bytes in hex: resources are named by their content. */
fun contentHash(bytes: ByteArray): String =
    java.security.MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

/** Deletes what the folder holds, keeping the folder. */
fun java.io.File.deleteContents() {
    listFiles()?.forEach { it.deleteRecursively() }
}
