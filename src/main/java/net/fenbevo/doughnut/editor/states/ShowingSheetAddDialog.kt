/*
 * Editor state that shows a text-input dialog for naming a new sheet, prefilled from a string
 * resource. A non-blank entry dispatches CreateSheet to the editor model, and cancelling pushes a
 * new ShowingSheet state.
 */
package net.fenbevo.doughnut.editor.states

import actions.CreateSheet
import androidx.appcompat.app.AlertDialog
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.inputDialog

class ShowingSheetAddDialog : AbstractUIState() {

    private var dialog: AlertDialog? = null;

    override fun switchIn() {
        // Whitespace-only input is dropped without dispatching anything. Other text is passed on
        // as entered, without trimming.
        dialog = inputDialog(
            context = context,
            titleId = R.string.editor_sheet_dialog_title_create,
            onPositive = {
                if (!it.isBlank())
                    editorVm.dispatch(CreateSheet(it))
            },
            onCancel = {
                uiStatesVm.push(ShowingSheet())
            },
            positiveTextId = R.string.editor_sheet_dialog_positive_create,
            defaultValue = R.string.editor_sheet_dialog_untitled
        )
    }

    /**
     * Closes the dialog whenever this state is left. The safe call covers the case where switchIn
     * never ran.
     */
    override fun switchOut() {
        dialog?.dismiss()
    }
}
