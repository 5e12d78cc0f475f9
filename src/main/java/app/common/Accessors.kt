package app.common

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast

/** The visible screen height (see [getViewHeight]). */
val View.viewHeight: Int get() = getViewHeight()

/** The visible screen width (see [getViewWidth]). */
val View.viewWidth: Int get() = getViewWidth()

/** A third of the width in landscape, the whole width in portrait (see [getViewSizeScaled]). */
val View.viewSizeScaled: Int get() = getViewSizeScaled()

val View.viewDensity: Float get() = getViewDensity()

val Context.density: Float get() = getDensity()

/** The id of the drawable named by this string, 0 when there is none. */
val String.drawableId: Int get() = getDrawableId(this)

/** The id of the string resource named by this string, 0 when there is none. */
val String.stringId: Int get() = getStringId(this)

fun assetUri(path: String): String = AssetUtil.assetUri(path)

/** The status bar height in dp (see [getStatusBarHeightDp]). */
fun Activity.topInsetDp(): Int = getStatusBarHeightDp()

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs [block] on the main thread: at once when called there, otherwise posted.
 */
fun globalRunOnUI(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/**
 * A short toast; [msg] is a String or a string resource id.
 */
fun Context.showToast(msg: Any) {
    when (msg) {
        is CharSequence -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        is Int -> Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

fun View.showToast(msg: Any) = context.showToast(msg)

/** A message for the user, shown as a short toast. */
fun showMessage(msg: Any) {
    showShortToast(msg)
}

/** An error for the user, shown as a long toast. */
fun showError(msg: Any) {
    showLongToast(msg)
}
