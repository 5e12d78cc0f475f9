/*
 * Dispatches an UnfoldCommand with no topic id, whereas ToggleFoldAction2 passes one.
 */
package editor.actions

import app.editor.command.UnfoldCommand

class UnfoldAction : EditorAction() {
    override val actionType: String
        get() = "UNFOLD"

    override fun execute() {
        commandModel.dispatch(UnfoldCommand())
    }
}
