/*
 * Posts the editor's ChangeMarkerAction command carrying the given marker id when executed.
 */
package editor.actions

class ChangeMarkerAction(private val markerId: String) : EditorAction() {
    override val actionType = "CHANGE_MARKER"
    override fun execute() {
        commands.post(app.editor.command.ChangeMarkerAction(markerId))
    }
}
