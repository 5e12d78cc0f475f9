package net.fenbevo.doughnut.editor.ui

import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_INSERT

internal class NoteInsertAction(
        private val panel: InsertPanelView
) : () -> Unit {
    /**
     * Logs the insert and then switches the panel to the note section.
     */
    override fun invoke() {
        EDITOR_INSERT.log("note")
        panel.checkSectionOf(InsertPanelView.Section.NOTE)
    }
}
