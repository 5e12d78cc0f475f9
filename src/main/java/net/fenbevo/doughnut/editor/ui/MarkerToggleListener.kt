/*
 * Click listener for one marker cell that toggles it within its group, updating the panel and the
 * view model and then the group's selection.
 */
package net.fenbevo.doughnut.editor.ui

import android.view.View

import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_MARKER_ADD
import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_MARKER_REMOVE
import net.fenbevo.doughnut.editor.vm.MarkerVm

internal class MarkerToggleListener(
        private val holder: InsertPanelView.MarkerGroupView.MarkerHolder,
        private val index: Int,
        private val marker: String
) : View.OnClickListener {
    override fun onClick(v: View) {
        // A click on the already selected index removes the marker and passes -1 on as the new
        // selection.
        val nextSelected = if (holder.groupView.markerGroup.selectedIndex() == index) {
            EDITOR_MARKER_REMOVE.log(holder.groupView.markerGroup.id())
            holder.groupView.panel.removeMarkerOf(marker)
            MarkerVm.of(holder.groupView).removeMarker(marker)
            -1
        } else {
            EDITOR_MARKER_ADD.log(holder.groupView.markerGroup.id())
            // On add the panel gets "marker:groupId", but on removal it gets the bare marker; the
            // view model gets the bare marker both ways.
            holder.groupView.panel.addMarkerOf("$marker:${holder.groupView.markerGroup.id()}")
            MarkerVm.of(holder.groupView).addMarker(marker)
            index
        }
        holder.groupView.updateSelected(nextSelected)
    }
}
