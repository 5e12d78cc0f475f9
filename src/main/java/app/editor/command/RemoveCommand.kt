/*
 * Sends REMOVE, passing an id that defaults to empty to PayloadAction.
 */
package app.editor.command

class RemoveCommand(id: String = "") : PayloadAction(id) {
    override fun getName() = "REMOVE"
}
