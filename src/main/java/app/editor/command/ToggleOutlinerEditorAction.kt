/*
 * Sends TOGGLE_OUTLINER_EDITOR with an unquoted object whose toggle field is a boolean.
 */
package app.editor.command

class ToggleOutlinerEditorAction(
    private val enabled: Boolean
) : BaseJsAction() {
    override fun getName() = "TOGGLE_OUTLINER_EDITOR"
    override fun getPayload() = """{toggle:$enabled}"""
}
