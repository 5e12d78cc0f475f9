/*
 * Sends REMOVE_MARKER with the marker id as the raw payload.
 */
package app.editor.command

class RemoveMarkerCommand(
    private val id: String
) : BaseJsAction() {
    override fun getName() = "REMOVE_MARKER"
    override fun getPayload() = id
}
