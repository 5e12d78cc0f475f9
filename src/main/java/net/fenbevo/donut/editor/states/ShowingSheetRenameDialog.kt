/*
 * Edits the title of the sheet at position in an input dialog prefilled with that title. It
 * returns to ShowingSheet when the dialog closes.
 */
package net.fenbevo.donut.editor.states

import androidx.appcompat.app.AlertDialog
import app.editor.contract.StringRes
import app.ui.createInputDialog
import editor.actions.RenameSheetAction
import net.fenbevo.donut.editor.model.Sheets

class ShowingSheetRenameDialog(val position: Int) : AbstractUIState() {

    private var dialog: AlertDialog? = null

    override fun switchIn() {
        val sheet = (contentVm.getSheetsLive().value as Sheets).get(position)
        dialog = context.createInputDialog(
            StringRes.renameSheetTitle,
            onPositiveBackground = {
                if (!it.isBlank() && it != sheet.title) {
                    // The comparison uses the untrimmed input, so for title A the input " A "
                    // passes and posts a rename to A. Blank input, or exactly A, posts nothing.
                    editorVm.postAction(RenameSheetAction(position, it.trim()))
                }
            },
            onDismissBackground = {
                uiStatesVm.switchTo(ShowingSheet())
            },
            text = sheet.title
        )
    }

    override fun switchOut() {
        dialog?.dismiss()
    }
}
