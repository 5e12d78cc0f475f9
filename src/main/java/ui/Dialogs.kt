package ui

import android.content.Context
import android.widget.EditText
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.common.exts.dpToPxInt
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Asks the user to confirm; onOk runs only on the positive button.
 */
fun Context.showConfirmDialog(
    @StringRes titleRes: Int,
    message: String,
    onOk: () -> Unit,
    @StringRes positiveText: Int = android.R.string.ok,
): AlertDialog = MaterialAlertDialogBuilder(this)
    .setTitle(titleRes)
    .setMessage(message)
    .setPositiveButton(positiveText) { _, _ -> onOk() }
    .setNegativeButton(android.R.string.cancel, null)
    .show()

/**
 * Asks the user for one line of text; onOk gets the trimmed text, and an empty text is not
 * accepted.
 */
fun Context.showInputDialog(
    @StringRes titleRes: Int,
    onOk: (String) -> Unit,
    @StringRes hintText: Int = 0,
    @StringRes positiveText: Int = android.R.string.ok,
    initText: String = "",
): AlertDialog {
    val input = EditText(this).apply {
        setSingleLine(true)
        if (hintText != 0) setHint(hintText)
        setText(initText)
        setSelection(text.length)
    }
    val container = FrameLayout(this).apply {
        val padding = dpToPxInt(24)
        setPadding(padding, dpToPxInt(8), padding, 0)
        addView(input)
    }
    return MaterialAlertDialogBuilder(this)
        .setTitle(titleRes)
        .setView(container)
        .setPositiveButton(positiveText) { _, _ ->
            val text = input.text.toString().trim()
            if (text.isNotEmpty()) onOk(text)
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
