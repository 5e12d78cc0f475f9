package app.editor.command

class ToggleOutlinerEditorAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override val name = "TOGGLE_OUTLINER_EDITOR"
    /**
     * Sends {toggle:true} or {toggle:false} with a real boolean.
     */
    override val payload get() = """{toggle:$enabled}"""
}
