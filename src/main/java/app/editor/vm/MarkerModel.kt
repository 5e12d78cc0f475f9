/*
 * Holds the marker groups and the currently set marker ids, and maps an id to its resource by
 * searching the groups. Set the groups before the ids, because setMarkerGroups clears the ids.
 */
package app.editor.vm

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.common.exts.clearValue
import net.fenbevo.donut.editor.model.MarkerGroup

class MarkerModel : BaseViewModel(), PanelModel {
    val markerIds = MutableLiveData<ArrayList<String>>()
    val markerGroups = MutableLiveData<List<MarkerGroup>>()

    /**
     * Groups are searched in list order and the first matching item wins, so an id repeated in two
     * groups resolves to the earlier one. Returns null when no groups are set or none match.
     */
    fun findMarkerResource(id: String): String? {
        val groups = markerGroups.value ?: return null
        for (markerGroup in groups) {
            val item = markerGroup.items.firstOrNull { it.id == id }
            if (item != null) {
                return item.resource
            }
        }
        return null
    }

    fun setMarkerGroups(groups: List<MarkerGroup>) {
        this.markerGroups.value = groups
        this.markerIds.clearValue()
    }

    fun setMarkerIds(markers: ArrayList<String>) {
        this.markerIds.value = markers
    }

    /* The names that the bridge commands use (markerManager). */

    fun setMarkers(markers: ArrayList<String>) = setMarkerIds(markers)

    /* Names the marker panels use. */

    val groups: MutableLiveData<List<MarkerGroup>> get() = markerGroups

    fun resolveMarker(id: String): String? = findMarkerResource(id)
}
