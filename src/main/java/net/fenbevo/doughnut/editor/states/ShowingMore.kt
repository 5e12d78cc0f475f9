/*
 * Shows a popup list of extra actions anchored to a view, and ties the popup's lifetime to this UI
 * state. switchIn builds the action list and wraps it in ListPopupWindowAdapter, which draws each
 * row through an ItemViewHolder, then shows the popup. A row click hands the chosen action to
 * editorVm. Dismissing the popup pops this state, and switchOut dismisses the popup, so either
 * side can close both.
 */
package net.fenbevo.doughnut.editor.states

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import anchored.AnchoredAction
import androidx.appcompat.widget.ListPopupWindow
import databinding.PopupMoreItemBinding
import net.fenbevo.doughnut.util.iconRes
import net.fenbevo.doughnut.util.isTrue
import net.fenbevo.doughnut.util.screenWidth
import net.fenbevo.doughnut.util.title
import useractions.MoreAction
import useractions.NoteAction
import useractions.OutlinerAction
import useractions.PreviewAction
import useractions.SearchAction
import useractions.ShareAction
import useractions.UserAction

class ShowingMore : AbstractUIStateWithAnchor() {
    private var popup: ListPopupWindow? = null

    override fun switchIn() {
        val options =
            arrayOf<MoreAction>(NoteAction(), OutlinerAction(), SearchAction(), PreviewAction(), ShareAction())
        // Drops the outliner entry while the outliner is already active, matching by key against a
        // fresh OutlinerAction; the other four entries are always kept.
        val actions = options.filter { !(it.key() == OutlinerAction().key() && isTrue(outlinerVm.isActive)) }
        with(ListPopupWindow(context)) {
            // Uses a quarter of the screen width, e.g. 1080 px gives 270.
            setWidth(screenWidth(context) / 4)
            anchorView = anchor
            setAdapter(ListPopupWindowAdapter(actions))
            setOnItemClickListener { parent, _, position, _ ->
                val action = parent.getItemAtPosition(position) as UserAction
                (action as? AnchoredAction)?.anchor = anchor
                editorVm.performAction(action)
            }
            setOnDismissListener {
                // Posted so the pop runs after the dismiss callback returns; with a null anchor
                // nothing is posted and the state stays. The check means a dismiss caused by
                // switchOut, once another state is current, does not pop that other state.
                anchor?.post {
                    if (uiStatesVm.currentState() is ShowingMore) uiStatesVm.pop()
                }
            }
            show()
            popup = this
        }
    }

    override fun switchOut() {
        popup?.dismiss()
    }

    class ListPopupWindowAdapter(val actions: List<UserAction>) : BaseAdapter() {
        override fun getCount(): Int = actions.size

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // A recycled row gets its holder back from the view tag; a new row stores its holder
            // there for later calls.
            val holder: ItemViewHolder = if (convertView == null) {
                val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
                ItemViewHolder(PopupMoreItemBinding.inflate(inflater, parent, false)).also { it.view.tag = it }
            } else {
                convertView.tag as ItemViewHolder
            }
            val action = actions[position]
            with(holder.binding) {
                iconView.setImageResource(iconRes(action.resTag))
                titleView.setText(title(action.resTag))
            }
            return holder.view
        }

        override fun getItem(position: Int): UserAction = actions[position]

        override fun getItemId(position: Int): Long = position.toLong()

    }

    class ItemViewHolder(val binding: PopupMoreItemBinding) {

        val view: View = binding.root

    }
}
