/*
 * Sends CHANGE_MARKER with the id, quoted unless it starts with a brace.
 */
package app.editor.command

class ChangeMarkerAction(
    private val id: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_MARKER"
    override fun getPayload() = id
}
