package app.editor.command

class AddSheetCommand(
    private val title: String
) : BaseJsAction() {
    override fun getName() = "ADD_SHEET"
    override val isText = true
    /**
     * The title is trimmed, then escaped and quoted by buildScript.
     */
    override fun getPayload() = title.trim()
}
