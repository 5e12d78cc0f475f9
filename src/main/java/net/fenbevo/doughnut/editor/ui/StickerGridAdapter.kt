/*
 * RecyclerView adapter for one sticker group: the count comes from the group's items, each holder
 * wraps a sticker image the group view builds with the given b_2, and binding goes by position.
 */
package net.fenbevo.doughnut.editor.ui

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import i.b.a.w0.a.b_2

class StickerGridAdapter(
        private val manager: b_2,
        private val groupView: InsertPanelView.StickerGroupView
) : RecyclerView.Adapter<InsertPanelView.StickerGroupView.StickerHolder>() {
    override fun getItemCount() = groupView.stickerGroup.items().size

    override fun onBindViewHolder(holder: InsertPanelView.StickerGroupView.StickerHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            net.fenbevo.doughnut.editor.ui.StickerHolder(groupView.createStickerImageOf(manager))
}
