/*
 * Sends SET_SOFT_KEYBOARD_HEIGHT with the height as a decimal string.
 */
package app.editor.command

class SetSoftKeyboardHeightCommand(private val height: Int) : BaseJsAction() {
    override fun getName()= "SET_SOFT_KEYBOARD_HEIGHT"
    override fun getPayload() = "$height"
}
