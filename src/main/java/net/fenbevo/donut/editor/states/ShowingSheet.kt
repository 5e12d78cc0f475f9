/*
 * Opens the sheet list. While sheetVm.state is false, it detaches sheetVm and makes sheets
 * non-interactive, and switchOut restores interactivity. When a restart is pending, it also shows,
 * and later hides, a PopupWindow holding a SheetListView.
 */
package net.fenbevo.donut.editor.states

import android.view.Gravity
import android.widget.PopupWindow
import app.base.RecreateFlags
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import app.editor.contract.ColorRes
import app.sheets.SheetListView

class ShowingSheet : AbstractUIStateWithAnchor() {

    companion object {
        /**
         * Kept in the companion, so the instance whose switchOut hides the popup need not be the
         * one that showed it.
         */
        private var popup: PopupWindow? = null
    }

    override fun switchIn() {
        if (RecreateFlags.restartPending) {
            if (sheetVm.state.isFalse) {
                showPopup()
            }
        }
        if (sheetVm.state.isFalse) {
            sheetVm.detach()
            userActionsVm.setSheetInteractive(false)
        }
    }

    override fun switchOut() {
        userActionsVm.setSheetInteractive(true)
        // The restart check and the hide run later on handler, not during switchOut itself.
        handler.post {
            if (RecreateFlags.restartPending) {
                if (sheetVm.state.isFalse) {
                    hidePopup()
                }
            }
        }
    }

    private fun showPopup() {
        val sheetListView = SheetListView(context)
        val width = context.dpToPxInt(260)
        val height = context.dpToPxInt(180)
        val popupWindow = PopupWindow(sheetListView, width, height).apply {
            setBackgroundDrawable(context.getDrawable(ColorRes.sheetPopupBackground))
            elevation = context.dpToPxInt(2).toFloat()
        }
        // Without an anchor nothing is shown, yet popup still keeps the window. Otherwise the
        // window sits 8 dp from the end edge and 56 dp from the bottom edge.
        anchor?.let {
            popupWindow.showAtLocation(
                it,
                Gravity.END or Gravity.BOTTOM,
                context.dpToPxInt(8),
                context.dpToPxInt(56)
            )
        }
        popup = popupWindow
    }

    private fun hidePopup() {
        popup?.dismiss()
        anchor = null
        popup = null
    }
}
