package editor.actions

import command.ToggleBalanceCommand

class ToggleBalanceAction : ToggleStyleAction() {
    override val actionName = "TOGGLE_BALANCE"

    override fun execute() {
        // enabledFlag comes from the ToggleStyleAction base and is passed with the command.
        scaleVm().postAction(ToggleBalanceCommand(enabledFlag))
    }
}
