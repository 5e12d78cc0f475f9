/*
 * Sends the PASTE action, which has no payload override.
 */
package app.editor.command

class PasteCommand : BaseJsAction() {
    override fun getName() = "PASTE"
}
