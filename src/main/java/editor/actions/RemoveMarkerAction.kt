/*
 * Posts a RemoveMarkerCommand for the given marker id, the counterpart of ChangeMarkerAction's
 * command.
 */
package editor.actions

import app.editor.command.RemoveMarkerCommand

class RemoveMarkerAction(private val markerId: String) : EditorAction() {
    override val actionType = "REMOVE_MARKER"
    override fun execute() {
        commands.post(RemoveMarkerCommand(markerId))
    }
}
