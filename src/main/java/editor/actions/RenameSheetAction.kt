package editor.actions

class RenameSheetAction(sheetIndex: Int, private val title: String) : SheetAction(sheetIndex) {
    override val actionType = "RENAME_SHEET"
    override fun execute() {
        sheet.title = title
        // The renamed sheet is selected and the data reloaded so the title shows.
        editor.sheetSelection.postValue(setOf(sheetIndex))
        editor.loadData()
    }
}
