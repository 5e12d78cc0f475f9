/*
 * Toggles one marker of a group on click. Clicking the selected index removes the marker and
 * clears the selection to -1. Any other index adds the marker tagged with the group id and makes
 * that index the selection.
 */
package net.fenbevo.doughnut.editor

import android.view.View
import net.fenbevo.doughnut.analytics.EditorEvent

class MarkerToggleListener(private val holder: InsertPanelView.MarkerGroupView.MarkerHolder,
                           private val index:Int, private val marker:String) : View.OnClickListener {
    override fun onClick(view: View?) {
        val group = holder.groupView.markerGroup
        var newSelected: Int
        var m: String
        if (group.selected == index) {
            EditorEvent.EDITOR_MARKER_REMOVE.track(group.id)
            m = marker
            // Removal passes the bare marker, while addition passes marker plus ":" plus the group
            // id. selectedMarkers always holds the bare marker.
            holder.groupView.panel.removeMarker(m)
            holder.groupView.panel.selectedMarkers.remove(marker)
            newSelected = -1
        } else {
            EditorEvent.EDITOR_MARKER_ADD.track(group.id)
            // For example, marker "a" in a group whose id is 5 is added as "a:5".
            m = marker + ":" + group.id
            holder.groupView.panel.addMarker(m)
            holder.groupView.panel.selectedMarkers.add(marker)
            newSelected = index
        }
        holder.groupView.updateSelected(newSelected)
    }

}
