/*
 * Tracks the template button, then opens the template list for the current directory.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.AnalyticsEvent
import net.fenbevo.donut.editor.TemplatesActivity

class GotoTemplate : AbstractAction() {
    override fun exec() {
        AnalyticsEvent.DOCLIST_FAB_TEMPLATE.track()
        TemplatesActivity.start(context, documentManager.currentDirectory())
    }
}
