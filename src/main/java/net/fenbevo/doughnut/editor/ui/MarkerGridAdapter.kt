/*
 * RecyclerView adapter for one marker group: the item count comes from the group's items, holders
 * wrap marker images made by the group view, and binding goes by position.
 */
package net.fenbevo.doughnut.editor.ui

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

class MarkerGridAdapter(
        private val groupView: InsertPanelView.MarkerGroupView
) : RecyclerView.Adapter<InsertPanelView.MarkerGroupView.MarkerHolder>() {
    override fun getItemCount() = groupView.markerGroup.items().size

    override fun onBindViewHolder(holder: InsertPanelView.MarkerGroupView.MarkerHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            net.fenbevo.doughnut.editor.ui.MarkerHolder(groupView.createMarkerImageOf(groupView))
}
