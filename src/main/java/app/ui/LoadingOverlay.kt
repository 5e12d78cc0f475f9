package app.ui

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A progress indicator laid over the whole content of [activity]. While shown and blocking, it
 * takes every touch so the screen below cannot be used; a cancelable overlay hides on a tap.
 */
class LoadingOverlay(private val activity: Activity) {
    private var blocking = false
    private var cancelable = false

    private val label = TextView(activity).apply {
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        visibility = View.GONE
    }

    private val overlay: FrameLayout by lazy {
        FrameLayout(activity).apply {
            setBackgroundColor(Color.parseColor("#66000000"))
            isClickable = true
            val box = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                addView(ProgressBar(activity))
                addView(label)
            }
            addView(box, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            setOnTouchListener { _, _ -> blocking && !cancelable }
            setOnClickListener { if (cancelable) hide() }
        }
    }

    val isShowing: Boolean get() = overlay.parent != null

    /** Whether the overlay swallows touches while it is shown. */
    fun setBlocking(blocking: Boolean) {
        this.blocking = blocking
        overlay.isClickable = blocking || cancelable
    }

    /** Shows the overlay; [cancelable] lets a tap hide it. */
    fun show(cancelable: Boolean) = show(null, cancelable)

    /** Shows the overlay with [text] (a String or a string resource id) under the progress bar. */
    fun show(text: Any?, cancelable: Boolean = false) {
        this.cancelable = cancelable
        overlay.isClickable = blocking || cancelable
        when (text) {
            is Int -> label.setText(text)
            null -> label.text = null
            else -> label.text = text.toString()
        }
        label.visibility = if (label.text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!isShowing) {
            val content = activity.findViewById<ViewGroup>(android.R.id.content)
            content.addView(overlay, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun hide() {
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }

    fun dismiss() = hide()
}
