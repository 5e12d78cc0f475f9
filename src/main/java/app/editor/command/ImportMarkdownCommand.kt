package app.editor.command

class ImportMarkdownCommand(
    private val markdown: String
) : BaseJsAction() {
    override fun getName() = "IMPORT_MARKDOWN"
    /**
     * The text goes in a quoted script argument: buildScript escapes its backslashes, line breaks
     * and quotes.
     */
    override fun getPayload() = markdown
}
