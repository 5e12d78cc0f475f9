package app.ui

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.common.exts.dpToPxInt

/**
 * A confirm dialog: [title], [message], a positive button ([positive], "OK" by default) that runs
 * [onOkClick] and a cancel button that runs [onCancelClick]. The dialog is shown and returned.
 */
fun createConfirmDialog(
    context: Context,
    title: Int,
    message: CharSequence,
    onOkClick: () -> Unit = {},
    onCancelClick: () -> Unit = {},
    positive: Int = android.R.string.ok
): AlertDialog = AlertDialog.Builder(context)
    .setTitle(title)
    .setMessage(message)
    .setPositiveButton(positive) { _, _ -> onOkClick() }
    .setNegativeButton(android.R.string.cancel) { _, _ -> onCancelClick() }
    .show()

/** As above, with the message given as a string resource. */
fun createConfirmDialog(
    context: Context,
    title: Int,
    message: Int,
    onOkClick: () -> Unit = {},
    onCancelClick: () -> Unit = {},
    positive: Int = android.R.string.ok
): AlertDialog = createConfirmDialog(context, title, context.getText(message), onOkClick, onCancelClick, positive)

/** A confirm dialog whose OK button runs [onOkClicked]. */
fun createConfirmDialog(
    context: Context,
    title: Int,
    onOkClicked: () -> Unit,
    messageRes: Int
): AlertDialog = createConfirmDialog(context, title, context.getText(messageRes), onOkClicked)

/** A confirm dialog on this context whose OK button runs [onConfirm]. */
@JvmName("createConfirmDialogOn")
fun Context.createConfirmDialog(
    title: Int,
    onConfirm: () -> Unit,
    message: Int
): AlertDialog = createConfirmDialog(this, title, getText(message), onConfirm)

/** A confirm dialog showing [message] whose [confirm] button runs [continuation]. */
fun Context.createConfirmDialog(
    message: Int,
    confirm: Int,
    continuation: () -> Unit,
    title: Int
): AlertDialog = createConfirmDialog(this, title, getText(message), continuation, {}, confirm)

/**
 * An input dialog: a one-line text field holding [text]; the positive button passes the entered
 * text to [onPositiveBackground], and dismissing the dialog in any way runs [onDismissBackground].
 */
fun Context.createInputDialog(
    title: Int,
    onPositiveBackground: (String) -> Unit,
    onDismissBackground: () -> Unit = {},
    onPositiveResId: Int = android.R.string.ok,
    onDismissResId: Int = android.R.string.cancel,
    text: String = "",
    hint: Int = 0
): AlertDialog {
    val input = EditText(this).apply {
        inputType = InputType.TYPE_CLASS_TEXT
        setSingleLine()
        setText(text)
        setSelection(text.length)
        if (hint != 0) setHint(hint)
    }
    val box = FrameLayout(this).apply {
        val pad = dpToPxInt(20)
        setPadding(pad, pad / 2, pad, 0)
        addView(input)
    }
    return AlertDialog.Builder(this)
        .setTitle(title)
        .setView(box)
        .setPositiveButton(onPositiveResId) { _, _ -> onPositiveBackground(input.text.toString()) }
        .setNegativeButton(onDismissResId, null)
        .setOnDismissListener { onDismissBackground() }
        .show()
}

/** An input dialog holding [initText] whose [confirmRes] button passes the text to [onClick]. */
fun createInputDialog(
    context: Context,
    titleRes: Int,
    onClick: (String) -> Unit,
    initText: String = "",
    confirmRes: Int = android.R.string.ok
): AlertDialog = context.createInputDialog(titleRes, onClick, onPositiveResId = confirmRes, text = initText)
