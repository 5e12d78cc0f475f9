/*
 * Sends CHANGE_BORDER_WIDTH with the width string passed through unchanged.
 */
package app.editor.command

class ChangeBorderWidthCommand(
    private val width: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_BORDER_WIDTH"
    override fun getPayload() = width
}
