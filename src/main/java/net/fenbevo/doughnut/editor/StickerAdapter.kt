/*
 * Feeds the sticker grid one item per entry of the group view's sticker group. Each holder is
 * built around an image view created from the b_2 group passed in, and it is bound by position.
 */
package net.fenbevo.doughnut.editor

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import i.b.a.w0.a.b_2

class StickerAdapter(private val stickerGroupView: InsertPanelView.StickerGroupView, private val group: b_2) :
        RecyclerView.Adapter<InsertPanelView.StickerGroupView.StickerHolder>() {
    override fun onBindViewHolder(holder: InsertPanelView.StickerGroupView.StickerHolder, position: Int) = holder.bind(position)

    /**
     * The count comes from the group view's sticker group, not from the group parameter.
     */
    override fun getItemCount() = stickerGroupView.stickerGroup.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            net.fenbevo.doughnut.editor.StickerHolder(stickerGroupView.createStickerImageView(group))
}
