/*
 * Sends DUPLICATE_SHEET with the sheet index as a decimal string.
 */
package app.editor.command

class DuplicateSheetCommand(private val sheetIndex: Int) : BaseJsAction() {
    override fun getName() = "DUPLICATE_SHEET"
    override fun getPayload() = "$sheetIndex"
}
