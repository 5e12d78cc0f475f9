/*
 * Sends BEFORE_OUTLINER_CONTEXT_MENU_SHOW, passing the required id on to PayloadAction.
 */
package app.editor.command

class BeforeOutlinerContextMenuShowCommand(id: String) : PayloadAction(id) {
    override fun getName() = "BEFORE_OUTLINER_CONTEXT_MENU_SHOW"
}
