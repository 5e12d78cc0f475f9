package app.editor.command

import org.json.JSONObject

class ChangeNoteAction(
    private val note: String
) : BaseJsAction() {
    override val name = "CHANGE_NOTE"
    /**
     * JSONObject.quote escapes quotes and control characters in the note.
     */
    override val payload get() = """{note:${JSONObject.quote(note)}}"""
}
