/*
 * Provides a shared scope for main-thread work and one background thread for disk work. runOnUI
 * launches without waiting on the main dispatcher and discards the block's result; runOnDisk
 * suspends the caller until its block returns.
 */
package app.common

import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * SupervisorJob keeps one failed launch from cancelling the others.
 */
private val uiScope: CoroutineScope = CoroutineScope(SupervisorJob())

/**
 * A single thread means disk blocks run one at a time, in the order they are submitted.
 */
private val diskDispatcher: CoroutineDispatcher =
    Executors.newSingleThreadExecutor() { runnable ->
        Thread(runnable, "donut.disk")
    }.asCoroutineDispatcher()

fun getUiScope(): CoroutineScope {
    return uiScope
}

fun <T> runOnUI(block: CoroutineScope.() -> T): Job {
    return uiScope.launch(Dispatchers.Main) {
        block()
    }
}

suspend fun <T> runOnDisk(block: CoroutineScope.() -> T): T {
    return withContext(diskDispatcher) {
        block()
    }
}
