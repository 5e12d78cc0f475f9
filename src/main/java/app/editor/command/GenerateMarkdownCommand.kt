/*
 * Sends the GENERATE_MARKDOWN action, which has no payload override.
 */
package app.editor.command

class GenerateMarkdownCommand : BaseJsAction() {
    override fun getName() = "GENERATE_MARKDOWN"
}
