package app.editor.command

class ChangeMarkerAction(
    id: String
) : BaseJsAction() {
    override val name = "CHANGE_MARKER"
    /**
     * An id not starting with '{' is sent as a quoted string.
     */
    override val payload = id
}
