/*
 * Posts the switch command with sheet.index, marks sheetIndex selected in the content view model,
 * then enters SwitchingSheet.
 */
package editor.actions

import app.editor.command.SwitchSheetCommand
import net.fenbevo.donut.editor.states.SwitchingSheet

class SwitchSheetAction(index: Int) : SheetAction(index) {
    override val actionType = "SWITCH_SHEET"

    override fun execute() {
        scaleVm().postAction(SwitchSheetCommand(sheet.index))
        contentVm.selectSheet(sheetIndex)
        stateVm().postState(SwitchingSheet())
    }
}
