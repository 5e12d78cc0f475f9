/*
 * Editor state that asks for confirmation before deleting the sheet at a given position.
 * Confirming posts DeleteSheetAction with that position to the editor model, and cancelling
 * switches the UI state stack to a new ShowingSheet.
 */
package net.fenbevo.doughnut.editor.states

import androidx.appcompat.app.AlertDialog
import app.ui.createConfirmDialog
import editor.actions.DeleteSheetAction
import net.fenbevo.donut.R
import net.fenbevo.donut.editor.states.AbstractUIState
import net.fenbevo.donut.editor.states.ShowingSheet

/**
 * position is the sheet index handed to DeleteSheetAction unchanged; nothing here checks its
 * range.
 */
class ShowingSheetDeleteDialog(private val position: Int) : AbstractUIState() {

    private var dialog: AlertDialog? = null;

    private fun cancel() {
        // Uses switchTo, whereas the add and rename dialogs call push when cancelled.
        uiStatesVm.switchTo(ShowingSheet())
    }

    private fun delete() {
        editorVm.postAction(DeleteSheetAction(position))
    }

    /**
     * The function references wire the dialog buttons to delete and cancel.
     */
    override fun switchIn() {
        dialog = createConfirmDialog(
            context = context,
            title = R.string.editor_sheet_dialog_title_delete,
            message = "",
            positive = R.string.delete_dialog_button_positive,
            onOkClick = :: delete,
            onCancelClick = ::cancel
        )
    }

    override fun switchOut() {
        dialog?.dismiss()
    }
}
