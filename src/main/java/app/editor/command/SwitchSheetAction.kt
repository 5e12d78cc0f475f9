package app.editor.command

class SwitchSheetAction(
    private val sheetIndex: Int
) : BaseJsAction() {
    override val name = "SWITCH_SHEET"
    /**
     * Sent quoted, e.g. index 2 arrives as '2', not a number.
     */
    override val payload get() = sheetIndex.toString()
}
