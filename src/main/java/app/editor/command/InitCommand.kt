/*
 * Sends INIT with the contents string passed as the raw payload.
 */
package app.editor.command

class InitCommand(private val contents: String) : BaseJsAction() {
    override fun getName() = "INIT"
    override fun getPayload() = contents
}
