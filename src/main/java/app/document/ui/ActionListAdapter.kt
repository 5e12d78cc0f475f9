/*
 * Shows a fixed array of file-menu actions as a list of plain text rows built in code, one row per
 * array element. Each row takes its label and start icon from the action's resTag, and a tap sends
 * that action to the main view model found from the row.
 */
package app.document.ui

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.exts.setStartDrawable
import app.common.getStringId
import app.documents.ViewModels
import app.editor.contract.ColorRes
import res.DrawableRes
import net.fenbevo.donut.documentmanager.action.AbstractFileMenuAction

internal class ActionListAdapter(private val actions: Array<AbstractFileMenuAction>) : RecyclerView.Adapter<ActionListAdapter.ActionViewHolder>() {
    override fun onBindViewHolder(vh: ActionViewHolder, pos: Int) {
        vh.bind(actions[pos])
    }

    /**
     * Every row is a bare TextView 48dp tall, so no layout file is involved and itemType is
     * ignored; the 32dp drawable padding separates the icon from the label.
     */
    override fun onCreateViewHolder(parent: ViewGroup, itemType: Int): ActionViewHolder {
        val ctx = parent.context
        val view = TextView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPxInt(48)
            )
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(context, ColorRes.menuItemText))
            setBackgroundResource(DrawableRes.menuItemBackground)
            textSize = 16f
            val hpad = dpToPxInt(16)
            setPadding(hpad, paddingTop, hpad, paddingBottom)
            compoundDrawablePadding = dpToPxInt(32)
        }
        return ActionViewHolder(view)
    }

    override fun getItemCount(): Int = actions.size

    inner class ActionViewHolder(private val label: TextView) : RecyclerView.ViewHolder(label) {
        fun bind(action: AbstractFileMenuAction) {
            label.setText(getStringId(action.resTag))
            label.setStartDrawable(action.resTag)
            // The listener is replaced on every bind, so a recycled row dispatches only the action
            // it currently shows.
            label.setOnClickListener {
                ViewModels.getMainVmOf(label).dispatch(action)
            }
        }
    }
}
