/*
 * Sends the document-list FAB template event, then opens the templates screen for the model's
 * current sheet.
 */
package net.fenbevo.doughnut.documentmanager.action

import analytics.Event
import net.fenbevo.doughnut.template.TemplatesActivity

class GotoTemplate
  : AbstractAction() {
  override fun exec() {
    Event.DOCLIST_FAB_TEMPLATE.send()
    TemplatesActivity.start(context, documentModel.sheet())
  }
}
