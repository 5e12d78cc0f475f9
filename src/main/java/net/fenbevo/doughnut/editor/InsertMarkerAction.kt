/*
 * Scrolls the marker list back to its start before showing the marker panel, then records the
 * event.
 */
package net.fenbevo.doughnut.editor

import i.b.a.g_2

import net.fenbevo.doughnut.analytics.EditorEvent

class InsertMarkerAction(anko: g_2<*>, private val panel:InsertPanelView) : () -> Unit {
    override fun invoke() {
        panel.markerWrap.scrollTo(0, 0)
        panel.showSection(panel.markerPanel)
        EditorEvent.EDITOR_INSERT.track("marker")
    }
}
