/*
 * Sends CHANGE_TEXT_ALIGN with the alignment string as its payload, quoted by buildScript.
 */
package app.editor.command

class ChangeTextAlignCommand(
    private val alignment: String
) : BaseJsAction() {
    override fun getName() = "CHANGE_TEXT_ALIGN"
    override fun getPayload() = alignment
}
