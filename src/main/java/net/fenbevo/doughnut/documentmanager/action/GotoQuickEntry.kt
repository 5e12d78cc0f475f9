/*
 * Sends a quick-entry launch event with the caller-given source, then opens quick entry for the
 * model's current sheet.
 */
package net.fenbevo.doughnut.documentmanager.action

import analytics.Event
import net.fenbevo.doughnut.quickentry.QuickEntryActivity

class GotoQuickEntry(private val source: String)
  : AbstractAction() {
  override fun exec() {
    Event.QUICK_ENTRY_LAUNCH.send(source)
    QuickEntryActivity.start(context, documentModel.sheet())
  }
}
