/*
 * Sends UPDATE_BOTTOM_EDITOR_HEIGHT with the height as a decimal string.
 */
package app.editor.command

class UpdateBottomEditorHeightCommand(
    private val height: Int
) : BaseJsAction() {
    override fun getName() = "UPDATE_BOTTOM_EDITOR_HEIGHT"
    override fun getPayload() = "$height"
}
