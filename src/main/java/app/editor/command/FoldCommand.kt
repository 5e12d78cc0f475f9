/*
 * Sends FOLD, passing an id that defaults to empty to PayloadAction.
 */
package app.editor.command

class FoldCommand(id: String = "") : PayloadAction(id) {
    override fun getName() = "FOLD"
}
