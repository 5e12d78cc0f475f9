package app.editor.command

import app.common.exts.escapeString

class AddSheetAction(
    private val title: String
) : BaseJsAction() {
    override val name = "ADD_SHEET"
    /**
     * The title is trimmed, then escaped, then quoted by buildScript.
     */
    override val payload get() = title.trim().escapeString()
}
