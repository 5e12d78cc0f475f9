/*
 * Posts an underline toggle that carries isEnabledFlag, as applyStyle sets it before execution.
 */
package editor.actions

import app.editor.command.ToggleUnderlineCommand

class ToggleTextUnderlineAction : ToggleStyleAction() {
    override val actionType: String = "TOGGLE_TEXT_UNDERLINE"

    override fun execute() {
        scaleVm.postAction(ToggleUnderlineCommand(isEnabledFlag))
    }
}
