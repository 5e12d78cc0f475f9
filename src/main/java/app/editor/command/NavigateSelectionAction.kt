/*
 * Sends NAVIGATE_SELECTION with the direction in single quotes inside an object payload.
 */
package app.editor.command

class NavigateSelectionAction(
    private val direction: String
) : BaseJsAction() {
    override fun getName() = "NAVIGATE_SELECTION"
    override fun getPayload()
        = "{direction:'$direction'}"
}
