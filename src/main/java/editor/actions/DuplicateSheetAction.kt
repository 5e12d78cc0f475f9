/*
 * Duplicates the sheet at the inherited sheet's index in three steps: it sets loading, dispatches
 * DuplicateSheetCommand, then posts a SwitchingSheet state.
 */
package editor.actions

import net.fenbevo.donut.editor.states.SwitchingSheet
import app.editor.command.DuplicateSheetCommand

class DuplicateSheetAction : SheetAction() {
    override val actionType: String
        get() = "DUPLICATE_SHEET"

    override fun execute() {
        statusVm().loading = true
        commandModel.dispatch(DuplicateSheetCommand(sheet.index))
        stateManager.post(SwitchingSheet())
    }
}
