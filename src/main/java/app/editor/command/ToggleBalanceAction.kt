package app.editor.command

class ToggleBalanceAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override val name = "TOGGLE_BALANCE"
    /**
     * Arrives as the quoted string 'true' or 'false', not a boolean.
     */
    override val payload get() = if (enabled) "true" else "false"
}
