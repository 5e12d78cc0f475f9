/*
 * Shows a resource group's items as 64dp image buttons with a selectable background. A click
 * dispatches a sticker change carrying that item's resource; the adapter keeps no selection state
 * and never rebinds on its own.
 */
package app.toolbar

import android.view.ViewGroup
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import app.common.exts.dpToPxInt
import app.common.exts.loadSnowbird
import app.editor.contract.BackgroundRes
import app.editor.vm.dispatcher as markerVm
import editor.actions.ChangeStickerAction
import net.fenbevo.donut.editor.model.ResourceGroup
import net.fenbevo.donut.editor.model.ResourceItem

class ResourcesAdapter(private val group: ResourceGroup) :
    RecyclerView.Adapter<ResourcesAdapter.ResourceViewHolder>() {

    inner class ResourceViewHolder(private val button: ImageButton) :
        RecyclerView.ViewHolder(button) {

        private fun onItemClick(item: ResourceItem) {
            // The sticker change carries the resource itself, not the item id.
            button.markerVm.dispatch(ChangeStickerAction(item.resource))
        }

        fun bind(item: ResourceItem) {
            val actionWidth = 64
            button.layoutParams = RecyclerView.LayoutParams(
                button.dpToPxInt(actionWidth),
                button.dpToPxInt(actionWidth)
            )
            button.setBackgroundResource(BackgroundRes.selectable)
            button.loadSnowbird(item.resource)
            button.setOnClickListener {
                onItemClick(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceViewHolder {
        return ResourceViewHolder(ImageButton(parent.context))
    }

    override fun getItemCount(): Int {
        return group.items.size
    }

    override fun onBindViewHolder(holder: ResourceViewHolder, position: Int) {
        holder.bind(group.items[position])
    }
}
