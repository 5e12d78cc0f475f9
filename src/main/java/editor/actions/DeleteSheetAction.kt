/*
 * Marks a sheet as removed and picks which sheet to show, then notifies sheet observers and calls
 * clearNew.
 */
package editor.actions

import app.common.exts.notifyChanged
import app.editor.vm.sheet
import net.fenbevo.donut.editor.states.ShowingSheet

class DeleteSheetAction(sheetIndex: Int) : SheetAction(sheetIndex) {
    override val actionType: String = "DELETE_SHEET"

    override fun execute() {
        val sheets = contentVm.sheets.value!!
        val currentSheet = contentVm.sheet!!
        sheet.isRemoved = true
        if (sheet.index == currentSheet.index) {
            val validSize = sheets.validSize
            // If the current sheet was deleted, the target is 0 when validSize is 1, sheetIndex -
            // 1 when validSize equals sheetIndex, and otherwise sheetIndex; for example, index 3
            // with validSize 3 gives 2.
            actionBus.post(
                SwitchSheetAction(
                    when {
                        validSize == 1 -> 0
                        validSize == sheetIndex -> sheetIndex - 1
                        else -> {
                            sheetIndex
                        }
                    }
                )
            )
        } else {
            // Removing a sheet before the current one moves the current index down by one.
            if (sheet.index < currentSheet.index) {
                contentVm.selectSheet(contentVm.currentSheetIndex - 1)
            }
            editorState.transitionTo(ShowingSheet())
        }
        contentVm.sheets.notifyChanged()
        contentVm.clearNew()
    }
}
