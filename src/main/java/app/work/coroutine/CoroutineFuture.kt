/*
 * Exposes a coroutine Job as a ListenableFuture backed by a SettableFuture. The result is set
 * through complete, and cancel, get and listeners all go to that future.
 */
package app.work.coroutine

import androidx.work.impl.utils.futures.SettableFuture
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job

class CoroutineFuture<R>(
    private val job: Job,
    private val future: SettableFuture<R> = SettableFuture.create()
) : ListenableFuture<R> {
    init {
        // The Job's completion maps onto the future. A normal finish requires complete to have
        // been called first, or require throws. Cancellation cancels the future. Any other failure
        // becomes the future's exception, unwrapped to its cause when there is one.
        job.invokeOnCompletion { t: Throwable? ->
            when (t) {
                null -> require(future.isDone)
                is CancellationException -> future.cancel(true)
                else -> future.setException(t.cause ?: t)
            }
        }
    }

    fun complete(r: R) {
        future.set(r)
    }

    override fun addListener(r: Runnable, e: Executor) {
        future.addListener(r, e)
    }

    override fun cancel(b: Boolean): Boolean {
        return future.cancel(b)
    }

    override fun get(): R {
        return future.get()
    }

    override fun get(i: Long, t: TimeUnit): R {
        return future.get(i, t)
    }

    override fun isCancelled(): Boolean {
        return future.isCancelled()
    }

    override fun isDone(): Boolean {
        return future.isDone()
    }
}
