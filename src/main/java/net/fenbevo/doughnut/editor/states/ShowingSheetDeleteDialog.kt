package net.fenbevo.doughnut.editor.states

import actions.DeleteSheet
import androidx.appcompat.app.AlertDialog
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.alert

/**
 * position is the sheet index. Confirming dispatches DeleteSheet without pushing a state;
 * cancelling goes back to ShowingSheet.
 */
class ShowingSheetDeleteDialog(private val position: Int) : AbstractUIState() {

    private var dialog: AlertDialog? = null;

    private fun cancel() {
        uiStatesVm.push(ShowingSheet())
    }

    private fun delete() {
        editorVm.dispatch(DeleteSheet(position))
    }

    override fun switchIn() {
        dialog = alert(
            context = context,
            titleId = R.string.editor_sheet_dialog_title_delete,
            positiveTextId = R.string.delete_dialog_button_positive,
            onPositive = :: delete,
            onCancel = ::cancel
        )
    }

    override fun switchOut() {
        dialog?.dismiss()
    }
}
