/*
 * Posts a ShowNoteAction to the bus; its resTag is always editor_show_note, whatever its own
 * action type.
 */
package editor.actions

import java.util.Locale

class ShowNoteInContextMenuAction : EditorAction() {
    override val actionType = "SHOW_NOTE_IN_CONTEXT_MENU"

    override fun execute() {
        actionBus.post(ShowNoteAction())
    }

    override val resTag: String
        get() = "editor_" + "SHOW_NOTE".lowercase(Locale.ENGLISH)
}
