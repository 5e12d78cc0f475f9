/*
 * Provides a full-screen loading overlay: a centred 50dp spinner over an optional dimmed backdrop
 * that absorbs clicks. The Activity.progress helpers build one, run a setup block and then attach
 * it over the content. show queues a handler message, possibly delayed, that makes the overlay
 * visible and opaque; hide cancels any pending message and hides the overlay.
 */
package net.fenbevo.doughnut.ui

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.common.exts.dpToPxInt
import net.fenbevo.donut.R

fun Activity.progress(isModal: Boolean): Progress = progress {
    show(isModal)
}

fun Activity.progress(): Progress = progress {}

/**
 * init runs before addContentView, so any show inside it queues its message before the view is
 * attached; that message is handled later on the looper.
 */
fun Activity.progress(init: Progress.() -> Unit): Progress = Progress(this).apply {
    init()
    // The view fills the whole content area.
    addContentView(this, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
}

class Progress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {

    private lateinit var modal: View
    /**
     * Every message, whatever its what, makes the overlay visible and opaque. Returning false lets
     * Handler.handleMessage also run, and here it does nothing.
     */
    private val handler = Handler { visibility = VISIBLE ; alpha = 1f; false }

    init {
        initLayout()
    }

    private fun initLayout() {
        // The overlay starts transparent, so it stays unseen until the handler message arrives.
        alpha = 0f
        modal = View(context).apply {
            // Being clickable, the shown backdrop consumes taps instead of passing them to the
            // views beneath it.
            isClickable = true
            visibility = GONE
            setBackgroundColor(ContextCompat.getColor(context, R.color.progress_bg))
            alpha = 0.8f
        }
        addView(modal)
        val barLayout = FrameLayout(context).apply {
            layoutParams = LayoutParams(dpToPxInt(50), dpToPxInt(50)).apply {
                gravity = Gravity.CENTER
            }
            addView(ProgressBar(context).apply {
                layoutParams = LayoutParams(MATCH_PARENT, MATCH_PARENT)
                setBackgroundResource(0)
                indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.progress_bar))
            })
        }
        addView(barLayout)
    }

    fun show() {
        show(false, 0)
    }

    fun show(modal : Boolean) {
        show(modal, 0)
    }

    fun show(delay: Long) {
        show(false, delay)
    }

    /**
     * Only the backdrop depends on modal, and the spinner always shows. For example, show(300)
     * followed by hide 100 ms later means the overlay never appears.
     */
    fun show(modal : Boolean, delay: Long) {
        this.modal.visibility = if (modal) VISIBLE else GONE
        handler.sendEmptyMessageDelayed(0, delay)
    }

    fun hide() {
        // Dropping every pending what-0 message first stops a delayed show from bringing the
        // overlay back after hide.
        handler.removeMessages(0)
        alpha = 0f
        visibility = GONE
    }
}
