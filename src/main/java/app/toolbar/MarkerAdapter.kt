/*
 * Lists one marker group's items as 36dp image buttons and highlights the selected index, where -1
 * means none. A click only dispatches an action (remove if selected, change otherwise) and never
 * moves the highlight itself. The highlight moves only when the owner calls setSelectedIndex,
 * which redraws just the old and new positions.
 */
package app.toolbar

import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.common.Loggable
import app.common.exts.dpToPxInt
import app.common.exts.loadSnowbird
import app.editor.contract.ColorRes
import app.editor.vm.dispatcher as markerVm
import editor.actions.ChangeMarkerAction
import editor.actions.RemoveMarkerAction
import net.fenbevo.donut.editor.model.MarkerGroup
import net.fenbevo.donut.editor.model.ResourceItem

class MarkerAdapter(private val group: MarkerGroup) : RecyclerView.Adapter<MarkerAdapter.MarkerViewHolder>(), Loggable {
    /**
     * Local copy of the selection, read by isSelected during bind; it is not written back to
     * group.
     */
    private var selected = group.selected

    inner class MarkerViewHolder(private val button: ImageButton) : RecyclerView.ViewHolder(button) {
        private fun onMarkerClick(position: Int, marker: ResourceItem) {
            // The position is the one captured at bind time, so the choice between remove and
            // change follows the highlight as last drawn.
            if (position.isSelected) button.markerVm.dispatch(RemoveMarkerAction(marker.id))
            else button.markerVm.dispatch(ChangeMarkerAction(marker.id))
        }

        fun bind(position: Int) {
            val marker = group.items[position]
            val actionWidth = 36
            button.layoutParams = RecyclerView.LayoutParams(
                button.dpToPxInt(actionWidth),
                button.dpToPxInt(actionWidth)
            )
            val actionPadding = button.dpToPxInt(4)
            button.setPadding(actionPadding, actionPadding, actionPadding, actionPadding)
            button.loadSnowbird(marker.resource)
            button.setBackgroundResource(
                if (position.isSelected) ColorRes.selectedBackground else ColorRes.normalBackground
            )
            button.setOnClickListener {
                onMarkerClick(position, marker)
            }
        }
    }

    fun setSelectedIndex(newSelected: Int) {
        // Same index is a no-op; otherwise both old and new rows are rebound so one loses and one
        // gains the selected background.
        if (!newSelected.isSelected) {
            val oldSelected = selected
            selected = newSelected
            notifyItemChanged(oldSelected)
            notifyItemChanged(selected)
        }
    }

    private val Int.isSelected get() = selected == this

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarkerViewHolder {
        return MarkerViewHolder(ImageButton(parent.context))
    }

    override fun getItemCount(): Int {
        return group.items.size
    }

    override fun onBindViewHolder(holder: MarkerViewHolder, position: Int) {
        holder.bind(position)
    }
}
