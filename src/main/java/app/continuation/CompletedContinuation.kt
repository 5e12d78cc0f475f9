/*
 * Holds a continuation's completed result and its optional cancellation callbacks. A non-null
 * cancel cause marks it cancelled.
 */
package app.continuation

// Completed result and an optional "cause" in case it was cancelled.
private data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    val isCancelled get() = cancelCause != null

    /**
     * Calls the cancel handler first, then onCancellation, and skips either one when it is null.
     */
    fun invokeHandlers(cont: CancellableContinuation<*>, cause: Throwable) {
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let { cont.callOnCancellation(it, cause) }
    }
}
