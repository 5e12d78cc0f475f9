package app.editor.command

class ImportMarkdownCommand(
    private val markdown: String
) : BaseJsAction() {
    override fun getName() = "IMPORT_MARKDOWN"
    /**
     * The text goes in a quoted script argument: backslashes and line breaks are escaped here, the
     * quotes by buildScript.
     */
    override fun getPayload() = markdown.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n")
}
