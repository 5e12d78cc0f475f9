/*
 * Sends TOGGLE_TAPERED as quoted tapered when enabled, otherwise quoted none.
 */
package app.editor.command

class ToggleTaperedCommand(
    private val enabled: Boolean
) : BaseJsAction() {
    override fun getName() = "TOGGLE_TAPERED"
    override fun getPayload() = if (enabled) "tapered" else "none"
}
