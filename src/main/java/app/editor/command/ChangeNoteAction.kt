/*
 * Sends CHANGE_NOTE with an object payload holding the JSON-quoted note text.
 */
package app.editor.command

import org.json.JSONObject

class ChangeNoteAction(
    private val note: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_NOTE"
    override fun getPayload() = """{note:${JSONObject.quote(note)}}"""
}
