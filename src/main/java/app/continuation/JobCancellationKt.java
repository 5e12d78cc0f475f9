/*
 * Static helpers for cancellation and activity checks, with no fields and so no shared state;
 * calls can come in any order. Each forwards its arguments to JobCancellation, except future
 * cancellation, which goes to FutureCancellation. The result or effect of every call is whatever
 * the delegate produces.
 */
package app.continuation;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import coroutine.CoroutineContext;

public final class JobCancellationKt {
    public static final JobHandle disposableHandle(JobRef disposableHandle) {
        return JobCancellation.disposableHandle(disposableHandle);
    }

    // Default-arguments bridge: the mask bits select which parameters fall back to their defaults.
    public static JobHandle disposableHandle$default(JobRef disposableHandle, int mask, Object marker) {
        return JobCancellation.disposableHandle$default(disposableHandle, mask, marker);
    }

    public static final void cancel(CoroutineContext cancel, CancellationException cancellationException) {
        JobCancellation.cancel(cancel, cancellationException);
    }

    // Default-arguments bridge: the mask bits select which parameters fall back to their defaults.
    public static void cancel$default(CoroutineContext cancel, CancellationException cancellationException, int mask, Object marker) {
        JobCancellation.cancel$default(cancel, cancellationException, mask, marker);
    }

    /**
     * The only method routed to FutureCancellation rather than JobCancellation. It pairs a
     * CancellableRequest with a Future and leaves all cancellation logic to that delegate.
     */
    public static final void cancelFuture(CancellableRequest<?> cancelFuture, Future<?> future) {
        FutureCancellation.cancelFuture(cancelFuture, future);
    }

    public static final void cancelJob(JobRef cancelJob) {
        JobCancellation.cancelJob(cancelJob);
    }

    /**
     * Forwards the context unchanged; how an inactive job is reported, here and in isActive, is
     * decided in JobCancellation.
     */
    public static final void ensureActive(CoroutineContext ensureActive) {
        JobCancellation.ensureActive(ensureActive);
    }

    public static final boolean isActive(CoroutineContext isActive) {
        return JobCancellation.isActive(isActive);
    }
}
