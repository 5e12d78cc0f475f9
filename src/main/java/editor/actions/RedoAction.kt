/*
 * Posts a redo command, then calls refresh on the state view model.
 */
package editor.actions

import app.editor.command.RedoCommand

class RedoAction : EditorAction() {
    override val actionType = "REDO"

    override fun execute() {
        scaleVm().postAction(RedoCommand())
        stateVm().refresh()
    }
}
