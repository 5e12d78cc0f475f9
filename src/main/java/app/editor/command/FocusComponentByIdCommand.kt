/*
 * Sends FOCUS_COMPONENT_BY_ID with the id quoted but not escaped.
 */
package app.editor.command

class FocusComponentByIdCommand(private val id: String) : BaseJsAction() {
    override fun getName() = "FOCUS_COMPONENT_BY_ID"
    override fun getPayload(): String = "{id:'$id'}"
}
