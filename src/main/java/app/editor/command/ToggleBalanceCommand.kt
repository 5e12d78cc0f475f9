/*
 * Sends TOGGLE_BALANCE with true or false, which buildScript passes as quoted text.
 */
package app.editor.command

class ToggleBalanceCommand(
    private val enabled: Boolean
) : BaseJsAction() {
    override fun getName() = "TOGGLE_BALANCE"
    override fun getPayload() = if (enabled) "true" else "false"
}
