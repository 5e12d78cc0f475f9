/*
 * Sends CHANGE_FONT_SIZE, adding a pt suffix to the size.
 */
package app.editor.command

class ChangeFontSizeCommand(
    private val size: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_FONT_SIZE"
    /**
     * For example, a size of "12" gives the payload "12pt".
     */
    override fun getPayload() = size + "pt"
}
