/*
 * Sends CHANGE_FONT_FAMILY with the family name as the raw payload.
 */
package app.editor.command

class ChangeFontFamilyCommand(
    private val fontFamily: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_FONT_FAMILY"
    override fun getPayload() = fontFamily
}
