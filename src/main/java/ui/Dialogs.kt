package ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.ui.createConfirmDialog
import app.ui.createInputDialog

/** Shows a confirm dialog whose [positiveText] button runs [onConfirm]. */
fun Context.showConfirmDialog(
    title: Int,
    message: CharSequence,
    onConfirm: () -> Unit,
    positiveText: Int = android.R.string.ok
): AlertDialog = createConfirmDialog(this, title, message, onConfirm, {}, positiveText)

/** Shows an input dialog whose [positiveText] button passes the entered text to [onConfirm]. */
fun Context.showInputDialog(
    title: Int,
    onConfirm: (String) -> Unit,
    hintText: Int = 0,
    positiveText: Int = android.R.string.ok
): AlertDialog = createInputDialog(title, onConfirm, onPositiveResId = positiveText, hint = hintText)
