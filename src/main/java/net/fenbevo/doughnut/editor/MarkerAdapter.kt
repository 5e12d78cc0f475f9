/*
 * Feeds the marker grid one item per entry of the group view's marker group. Each holder wraps a
 * marker image view that the group view builds, and it is bound by its adapter position.
 */
package net.fenbevo.doughnut.editor

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

class MarkerAdapter(private val groupView: InsertPanelView.MarkerGroupView) : RecyclerView.Adapter<InsertPanelView.MarkerGroupView.MarkerHolder>() {
    override fun onBindViewHolder(holder: InsertPanelView.MarkerGroupView.MarkerHolder, position: Int) = holder.bind(position)

    override fun getItemCount() = groupView.markerGroup.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            net.fenbevo.doughnut.editor.MarkerHolder(groupView.createMarkerImageView(groupView))
}
