/*
 * Shows the editor's overflow list as a ListPopupWindow on the anchor view and turns a tapped row
 * into an action posted to editorVm. switchIn filters a fixed array of five actions and hands the
 * rest to ListPopupWindowAdapter. It keeps the window in popup so switchOut can dismiss it. Every
 * dismissal ends in a posted check that pops this state from uiStatesVm only while it is still
 * current. Each row is an IconTextBinding whose icon and label both come from the action's resTag.
 */
package net.fenbevo.donut.editor.states

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.appcompat.widget.ListPopupWindow
import app.common.exts.isTrue
import app.common.getDrawableId
import app.common.getScreenWidth
import app.common.getStringId
import app.editor.contract.AnchorHolder
import app.ui.binding3.IconTextBinding
import editor.actions.EditorAction2
import editor.actions.GotoHelpAction
import editor.actions.ShowCipherAction
import editor.actions.ShowSearchAction
import editor.actions.ShowSheetAction
import editor.actions.ShowShareAction
import editor.actions.EditorAction2 as UserAction

class ShowingMore : AbstractUIStateWithAnchor() {
    /**
     * Set only after show(), so if switchOut runs before switchIn has shown a window, the dismiss
     * call is skipped.
     */
    private var popup: ListPopupWindow? = null
    override fun switchIn() {
        val actions = arrayOf<EditorAction2>(
            ShowSheetAction(),
            ShowSearchAction(),
            ShowShareAction(),
            ShowCipherAction(),
            GotoHelpAction()
        )
        val actionsToShow = mutableListOf<UserAction>()
        for (action in actions) {
            // A fresh ShowSearchAction is built only to read its actionType. Search is left out of
            // the list while outlinerVm.isOpened is true.
            if (action.actionType == ShowSearchAction().actionType) {
                if (outlinerVm.isOpened.isTrue) continue
            }
            actionsToShow.add(action)
        }
        ListPopupWindow(context).apply {
            // A quarter of the screen width, for example 270 px on a screen 1080 px wide.
            width = context.getScreenWidth() / 4
            anchorView = anchor
            setAdapter(
                ListPopupWindowAdapter(
                    actionsToShow
                )
            )
            setOnItemClickListener { adapterView, view, position, _ ->
                val action = adapterView.getItemAtPosition(position) as UserAction
                // Actions that place their own UI get the same anchor this popup hangs from before
                // they are posted.
                if (action is AnchorHolder) {
                    action.setAnchor(anchor)
                }
                editorVm.postAction(action)
            }
            setOnDismissListener {
                anchor?.apply {
                    // The check is posted, so it runs after the dismiss call returns. It pops only
                    // if ShowingMore is still current then, so a dismissal after another state has
                    // become current pops nothing. With no anchor, nothing is posted and the state
                    // is never popped.
                    post {
                        if (uiStatesVm.currentState is ShowingMore) {
                            uiStatesVm.popState()
                        }
                    }
                }
            }
            show()
            popup = this
        }
    }

    override fun switchOut() {
        popup?.dismiss()
    }

    class ListPopupWindowAdapter(val actions: List<UserAction>) :
        BaseAdapter() {
        override fun getCount(): Int {
            return actions.size
        }

        override fun getItem(position: Int): UserAction {
            return actions[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * A recycled row is reused through the ItemViewHolder stored in its tag. A new row is
         * inflated without attaching to parent, and it tags itself so later calls can reuse it.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: ItemViewHolder
            convertView.let {
                if (it == null) {
                    holder = ItemViewHolder(
                        IconTextBinding
                            .inflate(
                                parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
                                parent,
                                false
                            )
                    )
                    holder.view.tag = holder
                } else {
                    holder = it.tag as ItemViewHolder
                }
            }

            val action = actions[position]
            holder.binding.icon.apply {
                setImageResource(
                    getDrawableId(action.resTag)
                )
            }
            holder.binding.text.apply {
                setText(
                    getStringId(action.resTag)
                )
            }
            return holder.view
        }
    }

    class ItemViewHolder(val binding: IconTextBinding) {
        val view: View = binding.root
    }
}
