/*
 * Dispatches a new AddBoundaryCommand to the shared command model when the ADD_BOUNDARY action
 * executes.
 */
package editor.actions

import app.editor.command.AddBoundaryCommand

class AddBoundaryAction : EditorAction() {
    override val actionType: String
        get() = "ADD_BOUNDARY"

    override fun execute() {
        commandModel.dispatch(AddBoundaryCommand())
    }
}
