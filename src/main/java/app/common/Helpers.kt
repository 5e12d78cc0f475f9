package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast

/**
 * Toasts shown on the application context; a message is a String or a string resource id.
 */
object Toaster {
    @JvmStatic
    fun show(msg: Any) {
        showShortToast(msg)
    }

    @JvmStatic
    fun showLong(msg: Any) {
        showLongToast(msg)
    }
}

/** A short toast; [msg] is a String or a string resource id. */
fun Context.toast(msg: Any) = showToast(msg)

/** Starts [activity]; outside an activity the intent gets FLAG_ACTIVITY_NEW_TASK. */
fun Context.launchActivity(activity: Class<*>) {
    val intent = Intent(this, activity)
    if (this !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent)
}

/** Starts [activity] with [params] as extras (see [IntentUtil.createIntent]). */
fun Context.startActivityWith(activity: Class<*>, vararg params: Pair<String, Any?>) {
    IntentUtil.startActivityWith(this, activity, arrayOf(*params))
}
