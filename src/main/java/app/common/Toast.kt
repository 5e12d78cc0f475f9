/*
 * Shows a toast on the application context from either a text string or a string resource ID. Any
 * other argument type shows nothing, and the function returns null.
 */
package app.common

import android.widget.Toast
import app.base.AppContext

fun showLongToast(msg: Any) = when (msg) {
    is String -> Toast.makeText(AppContext.context, msg, Toast.LENGTH_LONG)
    is Int -> Toast.makeText(AppContext.context, msg, Toast.LENGTH_LONG)
    else -> null
}?.apply { show() }

fun showShortToast(msg: Any) = when (msg) {
    is String -> Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT)
    is Int -> Toast.makeText(AppContext.context, msg, Toast.LENGTH_SHORT)
    else -> null
}?.also { it.show() }
