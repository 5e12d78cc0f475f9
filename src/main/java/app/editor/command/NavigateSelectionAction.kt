package app.editor.command

class NavigateSelectionAction(
    private val direction: String
) : BaseJsAction() {
    override val name = "NAVIGATE_SELECTION"
    /**
     * Starts with '{', so buildScript sends it unquoted as an object.
     */
    override val payload
        get() = "{direction:'$direction'}"
}
