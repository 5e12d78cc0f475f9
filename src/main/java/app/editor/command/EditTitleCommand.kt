/*
 * Sends the EDIT_TITLE action, which has no payload override.
 */
package app.editor.command

class EditTitleCommand : BaseJsAction() {
    override fun getName() = "EDIT_TITLE"
}
