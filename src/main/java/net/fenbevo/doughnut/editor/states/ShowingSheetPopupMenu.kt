/*
 * Shows a sheet menu for the sheet at position, anchored to a view. A clicked item gets that
 * position and goes to editorVm. A dismiss without a click pushes ShowingSheet again when
 * sheetVm's sheet state is true.
 */
package net.fenbevo.doughnut.editor.states

import android.view.View
import android.widget.PopupMenu
import net.fenbevo.doughnut.editor.model.Sheets
import net.fenbevo.doughnut.util.title
import useractions.SheetDeleteAction
import useractions.SheetDuplicateAction
import useractions.SheetItem
import useractions.SheetRenameAction

class ShowingSheetPopupMenu(private val anchor: View, private val position: Int) : AbstractUIState() {
    private var popup: PopupMenu? = null
    private var isChecked = false

    override fun switchIn() {
        val actions = arrayListOf<SheetItem>(
            SheetRenameAction(),
            SheetDuplicateAction()
        )
        // Delete is offered only while more than one valid sheet remains, e.g. one sheet gives a
        // two-item menu; a null sheets value throws here.
        if ((contentVm.sheets().value as Sheets?)!!.validSize > 1) {
            actions.add(SheetDeleteAction())
        }
        with(PopupMenu(context, anchor)) {
            actions.forEach { action ->
                menu.add(title(action.resTag)).setOnMenuItemClickListener {
                    // Records the click so the dismiss that follows does not push ShowingSheet.
                    isChecked = true
                    action.position = position
                    editorVm.performAction(action)
                    true
                }
            }
            setOnDismissListener {
                anchor.post {
                    if (sheetVm.sheetState().value == true && !isChecked) uiStatesVm.push(ShowingSheet())
                }
            }
            show()
            popup = this
        }
    }

    override fun switchOut() {
        popup?.dismiss()
    }
}
