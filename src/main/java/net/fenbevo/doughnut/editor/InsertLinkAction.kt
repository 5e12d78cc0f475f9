/*
 * Records a link insert event, then asks the panel to check the LINK section.
 */
package net.fenbevo.doughnut.editor

import i.b.a.g_2

import net.fenbevo.doughnut.analytics.EditorEvent

class InsertLinkAction(anko: g_2<*>, private val panel:InsertPanelView) : () -> Unit {
    override fun invoke() {
        EditorEvent.EDITOR_INSERT.track("link")
        panel.checkSection(InsertPanelView.Section.LINK)
    }
}
