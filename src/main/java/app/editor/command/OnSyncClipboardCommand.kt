package app.editor.command

class OnSyncClipboardCommand(
    private val content: String
) : BaseJsAction() {
    override fun getName() = "ON_SYNC_CLIPBOARD"
    /**
     * The content is passed through untouched; the caller owns its format.
     */
    override fun getPayload() = content
}
