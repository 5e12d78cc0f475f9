package app.editor.command

class ToggleTaperedAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override val name = "TOGGLE_TAPERED"
    /**
     * Sent quoted as 'tapered' or 'none'.
     */
    override val payload get() = if (enabled) "tapered" else "none"
}
