/*
 * Tracks the launch with the given from value, then opens quick entry in the current directory.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.AnalyticsEvent
import net.fenbevo.donut.quickentry.QuickEntryActivity

class GotoQuickEntry(private val from: String) : AbstractAction() {
    override fun exec() {
        AnalyticsEvent.QUICK_ENTRY_LAUNCH.track(from)
        QuickEntryActivity.start(context, documentManager.currentDirectory())
    }
}
