/*
 * Holds the editor's sheets, the current sheet id, per-sheet states looked up by that id, and a
 * title dialog whose text and target sheet are set together.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import model.Sheet
import model.SheetState
import net.fenbevo.bagel.common.OpenableVm

class SheetViewModel : OpenableVm() {
    var currentId: String by mutableStateOf("")
        private set
    var sheets: List<Sheet> by mutableStateOf(emptyList())
        private set
    /**
     * Plain field, not Compose state, so replacing it does not by itself trigger recomposition.
     */
    var sheetStates: Array<SheetState> = arrayOf()
        private set
    var titleDialogParam: Pair<SheetTitleKind, Sheet>? by mutableStateOf(null)
        private set
    val titleDialogValue = mutableStateOf(TextFieldValue(""))

    fun check(id: String) {
        this.currentId = id
    }

    fun getCurrentSheetState(): SheetState? {
        return sheetStates.find { it.id == currentId }
    }

    fun hideTitleDialog() {
        titleDialogParam = null
    }

    fun showTitleDialog(kind: SheetTitleKind, sheet: Sheet) {
        // The whole title is preselected so typing replaces it; for example, "Plan" gets selection
        // 0..4. The text is set before the param, so anything reading the param finds the new text
        // in place.
        titleDialogValue.value = TextFieldValue(sheet.title, selection = TextRange(0, sheet.title.length))
        titleDialogParam = Pair(kind, sheet)
    }

    fun updateSheetStates(states: Array<SheetState>) {
        this.sheetStates = states
    }

    fun updateSheets(sheets: List<Sheet>) {
        this.sheets = sheets
    }
}
