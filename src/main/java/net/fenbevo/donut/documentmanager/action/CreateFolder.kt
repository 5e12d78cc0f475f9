/*
 * Asks for a folder name in an input dialog, creates the folder with it and reapplies the current
 * sort so the list is refreshed.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.AnalyticsEvent
import app.editor.contract.StringRes
import ui.showInputDialog

class CreateFolder : AbstractAction() {
    override fun exec() {
        AnalyticsEvent.DOCLIST_FAB_FOLDER.track()
        context.showInputDialog(StringRes.folderTitle, {
            documentManager.createFolder(it)
            uiController.dispatchCurrentSort()
        }, hintText = StringRes.folderHint, positiveText = StringRes.folderPositive)
    }
}
