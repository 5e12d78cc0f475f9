/*
 * Adds a sheet with the given title in three steps: it marks the status model as loading,
 * dispatches AddSheetCommand, then posts a SwitchingSheet state.
 */
package editor.actions

import app.editor.command.AddSheetCommand
import net.fenbevo.donut.editor.states.SwitchingSheet

class AddSheetAction(private val title: String) : EditorAction() {
    override val actionType: String
        get() = "ADD_SHEET"

    override fun execute() {
        statusVm().loading = true
        commandModel.dispatch(AddSheetCommand(title))
        stateManager.post(SwitchingSheet())
    }
}
