/*
 * Editor state that shows a text-input dialog prefilled with the current title of the sheet at
 * position. A non-blank entry that differs from that title dispatches RenameSheet with the trimmed
 * text, and cancelling pushes a new ShowingSheet.
 */
package net.fenbevo.doughnut.editor.states

import actions.RenameSheet
import androidx.appcompat.app.AlertDialog
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.inputDialog

class ShowingSheetRenameDialog(val position: Int) : AbstractUIState() {

    private var dialog: AlertDialog? = null;

    override fun switchIn() {
        // The !! throws if the sheets list has no value, and the index lookup throws for an
        // out-of-range position. The title is read once here, so later comparisons use the title
        // from when the dialog opened.
        val sheet = contentVm.sheets.value!![position]
        dialog = inputDialog(
            context = context,
            titleId = R.string.editor_sheet_dialog_title_rename,
            onPositive = {
                if (!it.isBlank() && it!=sheet.title)
                    editorVm.dispatch(RenameSheet(position, it.trim()))
            },
            onCancel = {
                uiStatesVm.push(ShowingSheet())
            },
            defaultValue = sheet.title
        )
    }

    override fun switchOut() {
        dialog?.dismiss()
    }
}
