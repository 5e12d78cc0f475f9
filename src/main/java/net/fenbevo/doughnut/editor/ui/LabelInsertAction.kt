/*
 * Click action that logs a label insert and passes the label section to the panel's
 * checkSectionOf.
 */
package net.fenbevo.doughnut.editor.ui

import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_INSERT

internal class LabelInsertAction(
        private val panel: InsertPanelView
) : () -> Unit {
    override fun invoke() {
        EDITOR_INSERT.log("label")
        panel.checkSectionOf(InsertPanelView.Section.LABEL)
    }
}
