package app.editor.command

class ToggleCompactLayoutModeAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override val name = "TOGGLE_COMPACT_LAYOUT_MODE"
    /**
     * Sent quoted as 'true' or 'false', not as a boolean.
     */
    override val payload get() = enabled.toString()
}
