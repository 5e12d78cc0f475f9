/*
 * Sends CHANGE_MULTI_COLORS with the colors string, passed unquoted only if it starts with a
 * brace.
 */
package app.editor.command

class ChangeMultiColorsAction(
    private val colors: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_MULTI_COLORS"
    override fun getPayload() = colors
}
