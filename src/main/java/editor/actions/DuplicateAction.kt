/*
 * Dispatches a new DuplicateCommand to the command model when the DUPLICATE action executes.
 */
package editor.actions

import app.editor.command.DuplicateCommand

class DuplicateAction : EditorAction() {
    override val actionType: String
        get() = "DUPLICATE"

    override fun execute() {
        commandModel.dispatch(DuplicateCommand())
    }
}
