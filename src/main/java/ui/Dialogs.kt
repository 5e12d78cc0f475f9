package ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.ui.createConfirmDialog
import app.ui.createInputDialog
import app.common.showShortToast

/** Shows a confirm dialog whose [positiveText] button runs [onConfirm]. */
fun Context.showConfirmDialog(
    title: Int,
    message: CharSequence,
    onConfirm: () -> Unit,
    positiveText: Int = android.R.string.ok
): AlertDialog = createConfirmDialog(this, title, message, onConfirm, {}, positiveText)

/**
 * Shows an input dialog whose [positiveText] button passes the entered text to [onConfirm]; a text
 * that [onConfirm] refuses (a folder name that is empty or holds "/") shows the refusal's message.
 */
fun Context.showInputDialog(
    title: Int,
    onConfirm: (String) -> Unit,
    hintText: Int = 0,
    positiveText: Int = android.R.string.ok
): AlertDialog = createInputDialog(title, { text ->
    try {
        onConfirm(text)
    } catch (e: Exception) {
        e.message?.let { showShortToast(it) }
    }
}, onPositiveResId = positiveText, hint = hintText)
