/*
 * Sets the title on the sheet at sheetIndex, posts that index as the selected sheet set, and
 * notifies sheet observers.
 */
package editor.actions

import app.common.exts.notifyChanged

class RenameSheetAction(sheetIndex: Int, private val title: String) : SheetAction(sheetIndex) {
    override val actionType = "RENAME_SHEET"
    override fun execute() {
        sheet.title = title
        contentVm.getSelectedSheetIds().postValue(hashSetOf(sheetIndex))
        contentVm.sheets.notifyChanged()
    }
}
