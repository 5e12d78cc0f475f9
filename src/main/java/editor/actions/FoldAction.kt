/*
 * Posts a FoldCommand; which topics fold is left to the command.
 */
package editor.actions

import app.editor.command.FoldCommand

class FoldAction : EditorAction() {
    override val actionType = "FOLD"

    override fun execute() {
        scaleVm().postAction(FoldCommand())
    }
}
