/*
 * Asks for a new sheet name in an input dialog and posts AddSheetAction with it. Closing the
 * dialog switches back to ShowingSheet.
 */
package net.fenbevo.donut.editor.states

import androidx.appcompat.app.AlertDialog
import app.editor.contract.StringRes
import app.ui.createInputDialog
import editor.actions.AddSheetAction

class ShowingSheetAddDialog : AbstractUIState() {

    private var dialog: AlertDialog? = null

    override fun switchIn() {
        // Blank or whitespace-only input posts nothing; any other input is passed as typed,
        // without trimming.
        dialog = context.createInputDialog(
            StringRes.addSheetTitle,
            onPositiveBackground = {
                if (!it.isBlank()) {
                    editorVm.postAction(AddSheetAction(it))
                }
            },
            onDismissBackground = {
                uiStatesVm.switchTo(ShowingSheet())
            },
            onPositiveResId = StringRes.addSheetPositive,
            onDismissResId = StringRes.addSheetDismiss
        )
    }

    override fun switchOut() {
        dialog?.dismiss()
    }
}
