package editor.actions

import app.editor.command.FocusComponentByIdCommand

/**
 * Focuses the map on the search result with the given id.
 */
class SelectSearchElementAction(private val id: String) : EditorAction() {
    override val actionType = "FOCUS_SELECTED_SEARCH_ITEM"

    override fun execute() {
        scaleVm.postAction(FocusComponentByIdCommand(id))
    }
}
