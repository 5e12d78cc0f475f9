/*
 * Posts a ShowingSheetRenameDialog state for the sheetIndex held by the SheetAction base.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingSheetRenameDialog

class ShowSheetRenameDialogAction : SheetAction() {
    override val actionType: String
        get() = "SHOW_SHEET_RENAME_DIALOG"

    override fun execute() {
        stateManager.post(ShowingSheetRenameDialog(sheetIndex))
    }
}
