/*
 * Sends CHANGE_SUMMARY_LINE_WIDTH with the width string, quoted unless it starts with a brace.
 */
package app.editor.command

class ChangeSummaryLineWidthAction(
    private val width: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_SUMMARY_LINE_WIDTH"
    override fun getPayload() = width
}
