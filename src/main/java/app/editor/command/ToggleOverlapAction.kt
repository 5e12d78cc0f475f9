/*
 * Sends TOGGLE_OVERLAP as quoted overlap when enabled, otherwise quoted none.
 */
package app.editor.command

class ToggleOverlapAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override fun getName() = "TOGGLE_OVERLAP"
    override fun getPayload() = if (enabled) "overlap" else "none"
}
