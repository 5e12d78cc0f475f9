/*
 * Sends the BEFORE_NOTE_HIDE action, which has no payload override.
 */
package app.editor.command

class BeforeNoteHideCommand : BaseJsAction() {
    override fun getName() = "BEFORE_NOTE_HIDE"
}
