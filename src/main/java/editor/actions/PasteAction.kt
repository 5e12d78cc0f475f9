/*
 * Dispatches a new PasteCommand to the command model when the PASTE action executes.
 */
package editor.actions

import app.editor.command.PasteCommand

class PasteAction : EditorAction() {
    override val actionType: String
        get() = "PASTE"

    override fun execute() {
        commandModel.dispatch(PasteCommand())
    }
}
