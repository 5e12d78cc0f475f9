/*
 * Sends CHANGE_LINE_WIDTH with the width string passed through unchanged.
 */
package app.editor.command

class ChangeLineWidthCommand(
    private val width: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_LINE_WIDTH"
    override fun getPayload() = width
}
