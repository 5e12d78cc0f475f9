/*
 * Sends CHANGE_TEXT_TRANSFORM with the transform string passed through unchanged.
 */
package app.editor.command

class ChangeTextTransformCommand(
    private val transform: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_TEXT_TRANSFORM"
    override fun getPayload() = transform
}
