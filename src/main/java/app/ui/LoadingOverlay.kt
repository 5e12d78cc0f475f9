package app.ui

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import net.fenbevo.donut.R

/**
 * A progress overlay laid over the activity's content. While blocking, it swallows the touches
 * meant for the views below; when cancelable, a tap or the back key hides it.
 */
class LoadingOverlay(private val context: Context) {
    private var blocking = false
    private var cancelable = false

    private val label = TextView(context).apply {
        setTextColor(context.getColor(R.color.panels_overlay_text))
        gravity = Gravity.CENTER
    }

    private val overlay: FrameLayout = FrameLayout(context).apply {
        setBackgroundResource(R.color.panels_overlay_background)
        isFocusable = true
        isFocusableInTouchMode = true
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(ProgressBar(context))
            addView(label)
        }, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER))
        setOnTouchListener { _, _ ->
            if (cancelable) hide()
            blocking
        }
        setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
                if (event.action == KeyEvent.ACTION_UP) hide()
                true
            } else false
        }
    }

    val isShowing: Boolean get() = overlay.parent != null

    fun setBlocking(blocking: Boolean) {
        this.blocking = blocking
    }

    fun show(cancelable: Boolean) = show(null, cancelable)

    fun show(text: CharSequence?, cancelable: Boolean = false) {
        this.cancelable = cancelable
        label.text = text ?: ""
        label.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (isShowing) return
        val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.addView(overlay, ViewGroup.LayoutParams(-1, -1))
        overlay.requestFocus()
    }

    fun hide() {
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }
}
