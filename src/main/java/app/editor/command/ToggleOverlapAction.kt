package app.editor.command

class ToggleOverlapAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override val name = "TOGGLE_OVERLAP"
    /**
     * Sent quoted as 'overlap' or 'none'.
     */
    override val payload get() = if (enabled) "overlap" else "none"
}
