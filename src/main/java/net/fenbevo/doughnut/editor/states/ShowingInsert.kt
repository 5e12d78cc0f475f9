/*
 * Shows insert and disables user actions on entry, reenabling them on exit; on tablets an
 * InsertView popup is also shown at the bottom-start corner.
 */
package net.fenbevo.doughnut.editor.states

import android.view.Gravity
import android.view.WindowManager
import android.widget.PopupWindow
import fe.InsertView
import net.fenbevo.doughnut.App
import net.fenbevo.doughnut.util.MarketUtils

class ShowingInsert : AbstractUIStateWithAnchor() {
    /**
     * Division binds first: with width 1080 and dpToPx(252) returning 756, xOff is 1080 - 378 =
     * 702.
     */
    private val xOff: Int
        get() = bottomBarVm.width() - MarketUtils.dpToPx(context, 252) / 2

    private val yOff: Int
        get() = MarketUtils.dpToPx(context, 56)

    private fun hidePopup() {
        popup?.dismiss()
        anchor = null
        popup = null
    }

    private fun showPopup() {
        val view = InsertView(context)
        popup =
            PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT).apply {
                setBackgroundDrawable(context.getDrawable(net.fenbevo.doughnut.R.color.common_bg))
                elevation = MarketUtils.dpToPx(context, 2).toFloat()
            }
        anchor?.let {
            popup?.showAtLocation(
                it,
                Gravity.START or Gravity.BOTTOM, xOff, yOff
            )
        }
    }

    override fun switchIn() {
        // The visible check runs before insertVm.show(), so the popup appears only when insert was
        // hidden.
        if (App.isTablet() && insertVm.visible().value() == false)
            showPopup()
        if (insertVm.visible().value() == false) {
            insertVm.show()
            userActionsVm.setEnabled(false)
        }
    }

    override fun switchOut() {
        insertVm.hide()
        userActionsVm.enable()
        // Posted so the popup is dismissed on a later pass, and only if insert is still hidden
        // then.
        handler.post {
            if (App.isTablet() && insertVm.visible().value() == false)
                hidePopup()
        }
    }

    companion object {
        /**
         * Companion field, so one popup is shared by every ShowingInsert instance.
         */
        private var popup: PopupWindow? = null
    }
}
