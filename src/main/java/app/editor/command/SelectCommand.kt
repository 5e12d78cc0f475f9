/*
 * Sends SELECT with the text, or an empty payload when it is null.
 */
package app.editor.command

class SelectCommand(
    private val text: String?
) : BaseJsAction() {
    override fun getName() = "SELECT"
    override fun getPayload() = text ?: ""
}
