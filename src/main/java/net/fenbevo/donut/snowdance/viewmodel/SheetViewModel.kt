/*
 * Tracks the sheets shown in an editor, which sheet is current, and the input of a title dialog.
 * sheetStates is a plain array replaced from outside, while sheets, currentId and the dialog
 * parameter are Compose state. currentSheetState joins the two by finding the state whose id
 * equals currentId.
 */
package net.fenbevo.donut.snowdance.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.ViewModel
import app.common.Loggable
import net.fenbevo.bagel.ui.editor.model.Sheet
import net.fenbevo.donut.snowdance.model.SheetState

class SheetViewModel : ViewModel(), Loggable {
    /**
     * Not observable, so replacing it does not trigger recomposition by itself. currentSheetState
     * reads it again on every access.
     */
    var sheetStates: Array<SheetState> = arrayOf()
        private set
    var sheets: List<Sheet> by mutableStateOf(listOf())
        private set
    var currentId by mutableStateOf("")
        private set

    var titleDialogParam by mutableStateOf<Pair<TitleDialogKind, Sheet>?>(null)
        private set

    val titleDialogValue = mutableStateOf(TextFieldValue(""))

    val currentSheetState: SheetState?
        get() = sheetStates.firstOrNull { it.id == currentId }

    fun updateSheets(sheets: List<Sheet>) {
        this.sheets = sheets
    }

    fun showTitleDialog(
        kind: TitleDialogKind,
        sheet: Sheet,
    ) {
        // The whole title starts selected, so typing replaces it. For example, "Sales" gets
        // selection 0 to 5.
        titleDialogValue.value = TextFieldValue(sheet.title, TextRange(0, sheet.title.length))
        titleDialogParam = kind to sheet
    }

    fun hideTitleDialog() {
        // Only the parameter is cleared; titleDialogValue keeps its last text until the next
        // showTitleDialog.
        titleDialogParam = null
    }

    fun updateSheetStates(states: Array<SheetState>) {
        this.sheetStates = states
    }

    fun check(id: String) {
        currentId = id
    }
}
