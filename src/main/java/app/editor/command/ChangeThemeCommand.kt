/*
 * Sends CHANGE_THEME with the theme string as the raw payload.
 */
package app.editor.command

class ChangeThemeCommand(
    private val theme: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_THEME"
    override fun getPayload() = theme
}
