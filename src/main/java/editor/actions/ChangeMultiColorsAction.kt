/*
 * Forwards the colors string unchanged to the editor command of the same name when executed.
 */
package editor.actions

class ChangeMultiColorsAction(private val colors: String) : EditorAction() {
    override val actionType = "CHANGE_MULTI_COLORS"
    override fun execute() {
        commands.post(app.editor.command.ChangeMultiColorsAction(colors))
    }
}
