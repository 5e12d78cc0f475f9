/*
 * Sends CHANGE_TITLE with the id, the normalized and escaped title, and a modified flag.
 */
package app.editor.command

import app.common.exts.escapeString
import app.common.exts.normalizeNewlines

class ChangeTitleCommand(
    private val title: String,
    private val modified: Boolean,
    private val id: String = ""
) : BaseJsAction() {
    override fun getName() = "CHANGE_TITLE"
    /**
     * Newlines are normalized before escaping; the id, which defaults to empty, is quoted but not
     * escaped.
     */
    override fun getPayload() =
        "{id:'${id}',title:'${title.normalizeNewlines().escapeString()}',isModified:$modified}"
}
