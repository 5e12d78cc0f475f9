/*
 * Posts a line-width change carrying the value held by ValuedAction.
 */
package editor.actions

import app.editor.command.ChangeLineWidthCommand

class ChangeBranchWidthAction : ValuedAction() {
    override val actionType = "CHANGE_BRANCH_WIDTH"

    override fun execute() {
        scaleVm().postAction(ChangeLineWidthCommand(value))
    }
}
