/*
 * Posts an undo command and then resets editorState within the same call.
 */
package editor.actions

import app.editor.command.UndoCommand

class UndoAction : EditorAction() {
    override val actionType = "UNDO"

    override fun execute() {
        scaleVm.postAction(UndoCommand())
        editorState.reset()
    }
}
