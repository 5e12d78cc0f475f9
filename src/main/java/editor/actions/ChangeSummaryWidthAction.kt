/*
 * Posts a summary line-width change that carries the inherited value string as the caller set it.
 */
package editor.actions

import app.editor.command.ChangeSummaryLineWidthAction

class ChangeSummaryWidthAction : ValuedAction() {
    override val actionType: String = "CHANGE_SUMMARY_WIDTH"
    override fun execute() {
        scaleVm.postAction(ChangeSummaryLineWidthAction(value))
    }
}
