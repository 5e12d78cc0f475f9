package app.editor.command

class ImportMarkdownCommand(
    private val markdown: String
) : BaseJsAction() {
    override fun getName() = "IMPORT_MARKDOWN"
    /**
     * The markdown text is sent raw, without escaping.
     */
    override fun getPayload() = markdown
}
