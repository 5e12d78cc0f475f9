/*
 * Posts a parameterless BeforeNoteShowCommand and does nothing else.
 */
package editor.actions

import app.editor.command.BeforeNoteShowCommand

class ShowNoteAction : EditorAction() {
    override val actionType = "SHOW_NOTE"
    override fun execute() {
        commands.post(BeforeNoteShowCommand())
    }
}
