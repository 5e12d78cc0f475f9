package app.editor.command

import app.common.exts.escapeString

class AddSheetCommand(
    private val title: String
) : BaseJsAction() {
    override fun getName() = "ADD_SHEET"
    /**
     * The title is trimmed, then escaped, then quoted by buildScript.
     */
    override fun getPayload() = title.trim().escapeString()
}
