/*
 * View helpers for visibility animations, dp conversion through the context, soft-keyboard control
 * and mouse filtering. Animations use the ViewCompat property animator. The in-animations set
 * VISIBLE before they start. The out-animations set INVISIBLE only in their end action, so the
 * view keeps its layout size. slideRight and slideDown shift the view by its own width or height,
 * and slideLeft and slideUp start from that offset and return to 0.
 */
package app.common.exts

import android.content.Context
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat

/**
 * Filter mouse events
 */
fun View.installMouseFilter() {
    // Returning true consumes generic motion events from a mouse source, so the view's default
    // handling skips them. Events from other sources pass through.
    setOnGenericMotionListener { _: View, event: MotionEvent ->
        event.isFromSource(InputDevice.SOURCE_MOUSE)
    }
}

fun View.disableFocusHighlight() {
    this.defaultFocusHighlightEnabled = false
}

fun View.dpToPx(value: Float): Float {
    return context.dpToPx(value)
}

fun View.dpToPxInt(value: Int): Int {
    return context.dpToPxInt(value)
}

/**
 * Only alpha is animated, and visibility changes immediately, so a view already at alpha 1 shows
 * no fade.
 */
fun View.fadeIn() {
    visibility = View.VISIBLE
    ViewCompat.animate(this)
        .alpha(1f)
        .start()
}

fun View.fadeOut() {
    ViewCompat.animate(this)
        .alpha(0f)
        .withEndAction {
            visibility = View.INVISIBLE
        }
        .start()
}

/**
 * Focus moves to the parent first so this view gives it up. The parent must be a View, or the cast
 * throws.
 */
fun View.hideKeyboard() {
    (parent as View).requestFocus()
    //代码中隐藏软键盘
    val inputManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputManager?.hideSoftInputFromWindow(applicationWindowToken, 0)
}

fun View.showKeyboard() {
    val inputManager =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
    inputManager?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

///////////////////// Slide Animation /////////////////////


fun View.slideDown(endAction: () -> Unit = {}) {
    ViewCompat.animate(this)
        .translationY(height.toFloat())
        .withEndAction {
            visibility = View.INVISIBLE
            endAction()
        }
        .start()
}

fun View.slideLeft() {
    visibility = View.VISIBLE
    translationX = width.toFloat()
    // The animation is posted so the width offset set above is in place before the move back to 0
    // begins.
    post { ViewCompat.animate(this).translationX(0f).start() }
}

fun View.slideRight(endAction: () -> Unit = {}) {
    ViewCompat.animate(this)
        .translationX(width.toFloat())
        .withEndAction {
            visibility = View.INVISIBLE
            endAction()
        }
        .start()
}

fun View.slideUp(endAction: () -> Unit = {}) {
    visibility = View.VISIBLE
    translationY = height.toFloat()
    post {
        requestFocus()
        ViewCompat.animate(this)
            .translationY(0f)
            .withEndAction { endAction() }
            .start()
    }
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Shows the view, fading it in over [duration] ms when [animate]. */
fun View.show(animate: Boolean, duration: Long) {
    show()
    if (animate) {
        alpha = 0f
        ViewCompat.animate(this).alpha(1f).setDuration(duration).start()
    }
}
