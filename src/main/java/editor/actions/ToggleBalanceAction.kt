/*
 * Posts a balance toggle, passing on isEnabledFlag from ToggleStyleAction.
 */
package editor.actions

import app.editor.command.ToggleBalanceCommand

class ToggleBalanceAction : ToggleStyleAction() {
    override val actionType = "TOGGLE_BALANCE"

    override fun execute() {
        scaleVm().postAction(ToggleBalanceCommand(isEnabledFlag))
    }
}
