/*
 * Sends the UNDO action, which has no payload override.
 */
package app.editor.command

class UndoCommand: BaseJsAction() {
    override fun getName() = "UNDO"
}
