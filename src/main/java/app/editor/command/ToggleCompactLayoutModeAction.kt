/*
 * Sends TOGGLE_COMPACT_LAYOUT_MODE with enabled as text, giving 'true' or 'false'.
 */
package app.editor.command

class ToggleCompactLayoutModeAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override fun getName() = "TOGGLE_COMPACT_LAYOUT_MODE"
    override fun getPayload() = enabled.toString()
}
