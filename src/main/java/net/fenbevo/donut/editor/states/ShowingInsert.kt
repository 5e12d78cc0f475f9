/*
 * The insert panel state opens the panel on entry if it is closed. On exit it closes the panel and
 * refreshes the insert action. While a restart is pending, it also shows a toolbar popup above the
 * anchor and dismisses it later.
 */
package net.fenbevo.donut.editor.states

import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import app.base.RecreateFlags
import net.fenbevo.donut.R
import app.common.exts.dpToPxInt
import app.common.exts.isFalse
import app.toolbar.ToolbarView

class ShowingInsert : AbstractUIStateWithAnchor() {

    companion object {
        // Shared across instances so a later state can dismiss the popup shown by an earlier one
        private var popup: PopupWindow? = null
    }

    override fun switchIn() {
        // The popup appears only when a restart is pending and the panel was closed before this
        // entry.
        if (RecreateFlags.restartPending && insertVm.insertLive.isFalse) {
            showPopup()
        }
        if (insertVm.insertLive.isFalse) {
            insertVm.open()
            userActionsVm.updateShowInsert(false)
        }
    }

    override fun switchOut() {
        insertVm.close()
        userActionsVm.refreshInsert()

        // Checked on a later handler turn, after close has run, so the popup is dismissed only if
        // the panel is still closed.
        handler.post {
            if (RecreateFlags.restartPending && insertVm.insertLive.isFalse) {
                hidePopup()
            }
        }
    }

    /**
     * Half of 252 dp is subtracted from selectedTab. For example, with 252 dp at 504 px and
     * selectedTab 400, the result is 400 - 252 = 148.
     */
    private val xOff get() = bottomBarVm.selectedTab - context.dpToPxInt(252) / 2
    private val yOff get() = context.dpToPxInt(56)

    private fun showPopup() {
        val toolbar = ToolbarView(context)
        popup = PopupWindow(toolbar, WRAP_CONTENT, WRAP_CONTENT).apply {
            setBackgroundDrawable(context.getDrawable(R.color.popupBackground))
            elevation = context.dpToPxInt(2).toFloat()
        }
        // With no anchor the popup is built but never shown, yet it stays in the companion for
        // hidePopup.
        anchor?.let {
            popup?.showAtLocation(it, Gravity.START or Gravity.BOTTOM, xOff, yOff)
        }
    }

    /**
     * Also drops the anchor, so neither the view nor the popup is kept after dismissal.
     */
    private fun hidePopup() {
        popup?.dismiss()
        anchor = null
        popup = null
    }

}
