package app.continuation

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Class for an internal state of a job that was cancelled (completed exceptionally).
 */
internal open class CompletedExceptionally(
    @JvmField val cause: Throwable,
    handled: Boolean = false
) {

    /**
     * Non-zero once this exception has been handled, see [markHandled].
     */
    @Volatile
    private var _handled = if (handled) 1 else 0
    /**
     * Becomes true once the constructor flag is set or markHandled succeeds.
     */
    val isHandled: Boolean get() = _handled != 0

    override fun toString(): String = "${DebugStrings.getClassSimpleName(this)}[$cause]"

    /**
     * Atomically sets the handled bit if this exception was not handled yet and returns `true`,
     * otherwise it just returns `false`.
     */
    fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    companion object {
        // Field updater over the volatile _handled, so markHandled can compare-and-set without an
        // extra atomic object per instance.
        private val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(CompletedExceptionally::class.java, "_handled")
    }
}
