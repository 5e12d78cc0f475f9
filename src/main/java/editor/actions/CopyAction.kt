/*
 * Posts a copy command to the editor with no arguments.
 */
package editor.actions

import app.editor.command.CopyCommand

class CopyAction : EditorAction() {
    override val actionType: String = "COPY"

    override fun execute() {
        scaleVm.postAction(CopyCommand())
    }
}
