package editor.actions

import app.editor.command.ResizeMathJaxCommand

class ResizeMathJaxAction : EditorAction() {
    override val actionType = "RESIZE_MATH_JAX"
    override fun execute() {
        // The command is posted with no arguments, so the size is not chosen by this action.
        commands.post(ResizeMathJaxCommand())
    }
}
