/*
 * Sends the BEFORE_NOTE_SHOW action, which has no payload override.
 */
package app.editor.command

class BeforeNoteShowCommand : BaseJsAction() {
    override fun getName() = "BEFORE_NOTE_SHOW"
}
