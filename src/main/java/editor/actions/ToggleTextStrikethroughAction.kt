/*
 * Posts a line-through toggle that carries isEnabledFlag, which applyStyle sets before calling
 * execute.
 */
package editor.actions

import app.editor.command.ToggleLineThroughCommand

class ToggleTextStrikethroughAction : ToggleStyleAction() {
    override val actionType: String = "TOGGLE_TEXT_LINE_THROUGH"

    override fun execute() {
        scaleVm.postAction(ToggleLineThroughCommand(isEnabledFlag))
    }
}
