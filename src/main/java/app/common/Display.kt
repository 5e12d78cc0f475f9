/*
 * Extension helpers that size the screen from the activity window's visible display frame and
 * convert pixels to dp. Width and height come from that frame, not from the display metrics, so
 * system bars reduce them. The Context versions cast to Activity and throw ClassCastException for
 * any other context.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager

fun Context.getDensity() = getDisplayMetrics().density

fun View.getViewDensity() = context.getDensity()

private fun Context.getDisplayMetrics() = DisplayMetrics().also { displayMetrics ->
    getWindowManager().defaultDisplay.getMetrics(displayMetrics)
}

private fun Activity.getActivityVisibleFrame() = Rect().also { rect ->
    window.decorView.getWindowVisibleDisplayFrame(rect)
}

private fun Context.getContextVisibleFrame(): Rect = (this as Activity).getActivityVisibleFrame()

/**
 * In landscape this returns a third of the width, for example a 2400 px wide window gives 792.
 * Otherwise it returns the full width.
 */
fun View.getViewSizeScaled(): Int {
    if (isLandscape()) {
        return (getViewWidth() * 0.33).toInt()
    }
    return getViewWidth()
}

fun Activity.getStatusBarHeightDp(): Int {
    // The visible frame's top edge is taken as the status bar height in pixels.
    val height = getActivityVisibleFrame().top
    return pxToDp(height)
}

fun Context.getScreenHeight(): Int {
    return getContextVisibleFrame().height()
}

fun View.getViewHeight() = context.getScreenHeight()

private fun Context.getWindowManager() =
        getSystemService(Context.WINDOW_SERVICE) as WindowManager

fun Context.getScreenWidth(): Int {
    return getContextVisibleFrame().width()
}

fun View.getViewWidth() = context.getScreenWidth()

fun View.isLandscape(): Boolean {
    return getViewWidth() > getViewHeight()
}

/**
 * Integer truncation drops the fraction, for example 75 px at density 2.0 gives 37.
 */
fun Context.pxToDp(px: Int) = (px / getDensity()).toInt()
