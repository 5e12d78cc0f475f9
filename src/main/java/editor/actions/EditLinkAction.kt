/*
 * Dispatches a new BeforeLinkShowCommand to the command model when the EDIT_LINK action executes.
 */
package editor.actions

import app.editor.command.BeforeLinkShowCommand

class EditLinkAction : EditorAction() {
    override val actionType: String
        get() = "EDIT_LINK"

    override fun execute() {
        commandModel.dispatch(BeforeLinkShowCommand())
    }
}
