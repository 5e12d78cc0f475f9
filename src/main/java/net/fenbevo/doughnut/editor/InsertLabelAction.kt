/*
 * Records a label insert event, then asks the panel to check the LABEL section.
 */
package net.fenbevo.doughnut.editor

import i.b.a.g_2

import net.fenbevo.doughnut.analytics.EditorEvent

class InsertLabelAction(anko: g_2<*>, private val panel: InsertPanelView) : () -> Unit {
    override fun invoke() {
        EditorEvent.EDITOR_INSERT.track("label")
        panel.checkSection(InsertPanelView.Section.LABEL)
    }
}
