/*
 * Editor UI state for the sheet view, which owns a popup shared through the companion object. On
 * entry, if the sheet view model's state is false, it clears that model and disables user actions,
 * and for pro users it also shows the popup near the anchor. On exit it re-enables actions and
 * posts the popup teardown to the handler.
 */
package net.fenbevo.doughnut.editor.states

import android.view.Gravity
import android.widget.PopupWindow
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.util.dpToPx
import views.SheetView

class ShowingSheet : AbstractUIStateWithAnchor() {
    companion object {
        /**
         * Because it lives in the companion, every ShowingSheet instance shares it, so a later
         * instance can dismiss a popup that an earlier one opened.
         */
        private var popup: PopupWindow? = null
    }

    private fun hidePopup() {
        popup?.dismiss()
        anchor = null
        popup = null
    }

    private fun showPopup() {
        val sheetView = SheetView(context)
        val width = dpToPx(context, 260)
        val height = dpToPx(context, 180)
        // The popup is 260x180dp, placed 8dp from the end edge and 56dp from the bottom edge. If
        // anchor is null, the window is built but never shown.
        popup = PopupWindow(sheetView, width, height).apply {
            setBackgroundDrawable(context.getDrawable(R.color.common_bg))
            elevation = dpToPx(context, 2).toFloat()
            anchor?.let {
                showAtLocation(
                    it,
                    Gravity.END or Gravity.BOTTOM,
                    dpToPx(context, 8),
                    dpToPx(context, 56)
                )
            }
        }
    }

    override fun switchIn() {
        if (App.isPro && sheetVm.state.value == false) showPopup()
        if (sheetVm.state.value == false) {
            sheetVm.clear()
            userActionsVm.setActionsEnabled(false)
        }
    }

    override fun switchOut() {
        userActionsVm.setActionsEnabled(true)
        // Posting delays the check of sheetVm.state until the current message finishes, so the
        // popup is hidden based on the state as it is then.
        handler.post {
            if (App.isPro && sheetVm.state.value == false) hidePopup()
        }
    }

}
