package editor.actions

import app.editor.command.RedoCommand

class RedoAction : EditorAction() {
    override val actionName = "REDO"

    override fun execute() {
        scaleVm().postAction(RedoCommand())
        // State is refreshed after the redo command is posted, not before.
        stateVm().refresh()
    }
}
