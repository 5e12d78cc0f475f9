/*
 * Opens a confirm dialog with fixed message, confirm-button and title strings, handing the
 * caller's continuation to createConfirmDialog.
 */
package app.toolbar

import android.content.Context
import app.editor.contract.StringRes
import app.ui.createConfirmDialog

object DialogHelper {
    fun showDialog(
        context: Context,
        continuation: () -> Unit
    ) {
        context.createConfirmDialog(
            StringRes.dialogMessage,
            StringRes.dialogConfirm,
            continuation,
            title = StringRes.dialogTitle
        )
    }
}
