/*
 * Posts a remove command and, while the outliner has a selection, lowers the edit count by one,
 * never below zero.
 */
package editor.actions

import app.editor.command.RemoveCommand
import app.common.exts.isTrue

class RemoveAction : EditorAction() {
    override val actionType = "REMOVE"

    override fun execute() {
        scaleVm().postAction(RemoveCommand())
        if (outlinerViewModel.selection.value != null && editCountVm().editCount > 0) {
            editCountVm().editCount--
        }
    }
}
