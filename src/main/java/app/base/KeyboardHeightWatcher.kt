/*
 * Tracks the soft keyboard's height for an Activity by polling a hidden InputMethodManager method
 * on a Handler, reporting open, resize and close to one listener. scheduleDelayed starts a
 * self-reposting 10 ms loop that compares each sample with isOpen and measuredHeight. A resize
 * while open starts a second 10 ms poll that reports once two samples match. scheduleCancel stops
 * the loop 30 ms later unless the keyboard is open.
 */
package app.base

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.inputmethod.InputMethodManager

@Suppress("TooGenericExceptionCaught")
internal class KeyboardHeightWatcher(
    private val context: Context,
) {

    internal interface KeyboardListener {

        fun onOpening(height: Int)

        fun onHeightChanged(old: Int, height: Int)

        fun onClosed()
    }

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the watcher must be
     * created on a thread that has one.
     */
    private val handler = Handler()
    private val inputMethodManager
        get() = (context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager)
    private var isOpen = false
    /**
     * Height last reported to the listener; the resize branch compares against it.
     */
    private var measuredHeight = 0
    private var isRunning = false
    /**
     * Previous poll sample, also returned while the Activity lacks window focus, so a loss of
     * focus reads as no change.
     */
    private var lastMeasuredHeight = 0
    private var listener: KeyboardListener? = null

    fun setListener(listener: KeyboardListener?) {
        this.listener = listener
    }

    @Suppress("UNCHECKED_CAST")
    private fun measureHeight(): Int {
        return if (!(context as Activity).hasWindowFocus()) {
            lastMeasuredHeight
        } else {
            // Hidden API, only reachable through reflection
            val getInputMethodWindowVisibleHeight = inputMethodManager
                .javaClass
                .getMethod("getInputMethodWindowVisibleHeight")
            getInputMethodWindowVisibleHeight.isAccessible = true
            getInputMethodWindowVisibleHeight.invoke(inputMethodManager) as Int
        }
    }

    // Polls until the height stops changing, then reports it
    private val checkRunnable: Runnable by lazy {
        Runnable {
            // Two equal samples 10 ms apart end the poll: samples 600 then 600 report
            // (measuredHeight, 600) and store 600.
            if (lastMeasuredHeight == measureHeight()) {
                notifyHeightChanged(measuredHeight, measureHeight())
                measuredHeight = measureHeight()
                setPolling(false)
            } else {
                lastMeasuredHeight = measureHeight()
                handler.postDelayed(checkRunnable, 10L)
            }
        }
    }

    private val delayedRunnable by lazy {
        Runnable {
            // Re-posted first so the loop keeps running whichever branch below is taken.
            scheduleDelayed()
            if (!isOpen && measureHeight() > 0) {
                isOpen = true
                measuredHeight = measureHeight()
                notifyOpening(measureHeight())
            } else if (isOpen && !isRunning && measuredHeight != measureHeight()) {
                setPolling(true)
                lastMeasuredHeight = measureHeight()
            } else if (isOpen && measureHeight() == 0) {
                isOpen = false
                setPolling(false)
                notifyClosed()
            }
        }
    }

    private fun notifyOpening(height: Int) {
        listener?.onOpening(height)
    }

    private fun notifyClosed() {
        listener?.onClosed()
    }

    private fun notifyHeightChanged(old: Int, height: Int) {
        listener?.onHeightChanged(old, height)
    }

    fun scheduleDelayed() {
        handler.postDelayed(delayedRunnable, 10L)
    }

    fun scheduleCancel() {
        handler.postDelayed(
            {
                if (!isOpen) {
                    handler.removeCallbacks(delayedRunnable)
                }
            },
            30L
        )
    }

    private fun setPolling(running: Boolean) {
        isRunning = running
        if (running) {
            handler.postDelayed(checkRunnable, 10L)
        } else {
            handler.removeCallbacks(checkRunnable)
        }
    }

    companion object
}
