/*
 * Shows a PopupMenu of actions for the sheet at position and posts the one tapped to editorVm. A
 * removed sheet offers only restore. Any other sheet offers duplicate and rename, plus delete
 * while more than one valid sheet exists. If the menu closes with no tap while sheetVm.state is
 * false, the state returns to ShowingSheet.
 */
package net.fenbevo.donut.editor.states

import android.view.View
import android.widget.PopupMenu
import app.common.exts.isFalse
import app.common.getStringId
import editor.actions.DeleteSheetAction
import editor.actions.DuplicateSheetAction
import editor.actions.RestoreSheetAction
import editor.actions.SheetAction
import editor.actions.ShowSheetRenameDialogAction
import net.fenbevo.donut.editor.model.Sheets

class ShowingSheetPopupMenu(
    private val anchor: View,
    private val position: Int
) : AbstractUIState() {

    private var popup: PopupMenu? = null

    /**
     * Set by any item tap, so the dismiss handler can tell a chosen action from a plain dismissal.
     */
    private var isChecked: Boolean = false

    override fun switchIn() {
        val sheet = (contentVm.getSheetsLive().value as Sheets).get(position)
        val actions = ArrayList<SheetAction>()
        if (sheet.isRemoved) {
            actions.add(RestoreSheetAction())
        } else {
            actions.add(DuplicateSheetAction())
            actions.add(ShowSheetRenameDialogAction())
        }
        val sheets = contentVm.getSheetsLive().value as Sheets
        // With exactly one valid sheet, validSize is 1 and no delete entry is added, so the last
        // sheet cannot be deleted from this menu.
        if (sheets.validSize > 1) {
            if (!sheet.isRemoved) {
                actions.add(DeleteSheetAction(position))
            }
        }
        val popup = PopupMenu(context, anchor)
        for (action in actions) {
            popup.menu.add(getStringId(action.resTag)).setOnMenuItemClickListener {
                isChecked = true
                action.sheetIndex = position
                editorVm.postAction(action)
                true
            }
        }
        popup.setOnDismissListener {
            anchor.post {
                if (sheetVm.state.isFalse) { // the sheet list is open (detached)
                    if (!isChecked) {
                        uiStatesVm.switchTo(ShowingSheet())
                    }
                }
            }
        }
        popup.show()
        this.popup = popup
    }

    override fun switchOut() {
        popup?.dismiss()
    }
}
