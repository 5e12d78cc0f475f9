/*
 * Click action that logs a link insert and passes the link section to the panel's checkSectionOf.
 */
package net.fenbevo.doughnut.editor.ui

import net.fenbevo.doughnut.analytics.AnalyticsEvent.EDITOR_INSERT

internal class LinkInsertAction(
        private val panel: InsertPanelView
) : () -> Unit {
    override fun invoke() {
        EDITOR_INSERT.log("link")
        panel.checkSectionOf(InsertPanelView.Section.LINK)
    }
}
