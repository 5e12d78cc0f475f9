/*
 * Sends the REDO action, which has no payload override.
 */
package app.editor.command

class RedoCommand: BaseJsAction() {
    override fun getName() = "REDO"
}
