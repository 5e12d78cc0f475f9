/*
 * Turns a selection-bar index into an action on the selected documents. Move hides the bar and
 * opens the move-to panel, and the bar is shown again through the panel's last callback. In trash
 * mode, duplicate becomes restore. Every call also sends an analytics event named after the
 * action.
 */
package net.fenbevo.doughnut.doclist

import app.common.AnalyticsEvent
import net.fenbevo.donut.R

class SelectActionListener(private val bar: SelectBottomBar, private val activity: DoclistActivity) : (Int) -> Unit {
    override fun invoke(i: Int) {
        onSelectAction(i)
    }

    // 0: move, 1: duplicate (restore in trash), 2: delete
    fun onSelectAction(i: Int) {
        val selectData = activity.findViewById<DoclistView>(R.id.doclist_view).selectData
        val helper = DoclistHelper(bar.context, selectData)
        // Leaves select mode. The duplicate branch runs it at once; the move and delete branches
        // hand it on.
        val onCancel = { activity.setSelectMode(false) }
        when (i) {
            0 -> {
                activity.findViewById<SelectBottomBar>(R.id.select_bottom_bar).isVisible = false
                activity.findViewById<MoveToView>(R.id.move_to).open(helper, onCancel) {
                    activity.findViewById<SelectBottomBar>(R.id.select_bottom_bar).isVisible = true
                }
            }
            1 -> {
                val isTrash = activity.mode == DoclistActivity.DoclistMode.TRASH
                if (isTrash) helper.restore() else helper.duplicate()
                onCancel()
            }
            2 -> helper.delete(activity.mode == DoclistActivity.DoclistMode.TRASH, onCancel)
        }
        // Any index other than 0 or 1 is tracked as Delete.
        AnalyticsEvent.DOCLIST_SELECT_ACTION.track(when (i) {
            0 -> "Move"
            1 -> "Duplicate"
            else -> "Delete"
        })
    }

}
