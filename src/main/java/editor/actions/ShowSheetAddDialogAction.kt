/*
 * Posts a new ShowingSheetAddDialog state to the state manager each time the action executes.
 */
package editor.actions

import net.fenbevo.donut.editor.states.ShowingSheetAddDialog

class ShowSheetAddDialogAction : EditorAction() {
    override val actionType: String
        get() = "SHOW_SHEET_ADD_DIALOG"

    override fun execute() {
        stateManager.post(ShowingSheetAddDialog())
    }
}
