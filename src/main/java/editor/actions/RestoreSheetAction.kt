/*
 * Clears the removed flag on the sheet at sheetIndex, which defaults to 0, then notifies sheet
 * observers and returns to ShowingSheet.
 */
package editor.actions

import app.common.exts.notifyChanged
import net.fenbevo.donut.editor.states.ShowingSheet

class RestoreSheetAction : SheetAction() {
    override val actionType = "RESTORE_SHEET"
    override fun execute() {
        sheet.apply {
            // If the restored sheet's index is below the current sheet's, selection moves to
            // currentSheetIndex + 1. getSheet() must be non-null here, or the !! throws.
            if (index < contentVm.getSheet()!!.index) {
                contentVm.selectSheet(contentVm.currentSheetIndex + 1)
            }
            isRemoved = false
        }
        contentVm.sheets.notifyChanged()
        transitTo(ShowingSheet())
    }
}
