package app.editor.command

class OnSyncClipboardCommand(
    private val content: String
) : BaseJsAction() {
    override fun getName() = "ON_SYNC_CLIPBOARD"
    override val isText = true
    /**
     * The text is escaped and quoted by buildScript.
     */
    override fun getPayload() = content
}
