/*
 * Sends SWITCH_SHEET with the index as decimal text, so 2 becomes '2'.
 */
package app.editor.command

class SwitchSheetCommand(
    private val sheetIndex: Int
) : BaseJsAction() {
    override fun getName() = "SWITCH_SHEET"
    override fun getPayload() = sheetIndex.toString()
}
