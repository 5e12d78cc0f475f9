/*
 * Posts a tapered toggle that carries isEnabledFlag, which applyStyle sets just before execution.
 */
package editor.actions

import app.editor.command.ToggleTaperedCommand

class ToggleTaperedAction : ToggleStyleAction() {
    override val actionType: String = "TOGGLE_TAPERED"

    override fun execute() {
        scaleVm.postAction(ToggleTaperedCommand(isEnabledFlag))
    }
}
