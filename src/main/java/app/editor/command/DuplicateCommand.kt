/*
 * Sends the DUPLICATE action, which has no payload override.
 */
package app.editor.command

class DuplicateCommand : BaseJsAction() {
    override fun getName() = "DUPLICATE"
}
