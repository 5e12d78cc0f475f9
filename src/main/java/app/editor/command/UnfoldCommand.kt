/*
 * Sends UNFOLD, passing an id that defaults to empty to PayloadAction.
 */
package app.editor.command

class UnfoldCommand(id: String = "") : PayloadAction(id) {
    override fun getName() = "UNFOLD"
}
