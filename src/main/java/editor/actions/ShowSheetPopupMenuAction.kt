/*
 * Posts a popup menu state anchored to the given view; the index passes to SheetAction, and
 * sheetIndex is read back from it.
 */
package editor.actions

import android.view.View
import net.fenbevo.donut.editor.states.ShowingSheetPopupMenu

class ShowSheetPopupMenuAction(
    private val anchor: View,
    index: Int,
) : SheetAction(index) {
    override val actionType: String
        get() = "SHOW_SHEET_POPUP_MENU"

    override fun execute() {
        stateManager.post(ShowingSheetPopupMenu(anchor, sheetIndex))
    }
}
