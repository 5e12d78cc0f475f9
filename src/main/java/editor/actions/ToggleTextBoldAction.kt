/*
 * Posts a font-weight change that carries isEnabledFlag, as applyStyle sets it before execution.
 */
package editor.actions

import app.editor.command.ChangeFontWeightAction

class ToggleTextBoldAction : ToggleStyleAction() {
    override val actionType: String = "TOGGLE_TEXT_BOLD"

    override fun execute() {
        scaleVm.postAction(ChangeFontWeightAction(isEnabledFlag))
    }
}
