/*
 * Records a note insert event, then asks the panel to check the NOTE section.
 */
package net.fenbevo.doughnut.editor

import i.b.a.g_2

import net.fenbevo.doughnut.analytics.EditorEvent

class InsertNoteAction(anko: g_2<*>, private val panel:InsertPanelView) : () -> Unit {
    override fun invoke() {
        EditorEvent.EDITOR_INSERT.track("note")
        panel.checkSection(InsertPanelView.Section.NOTE)
    }
}
