/*
 * Asks for a folder name, sets it on the current destination of moveManager, passes that to
 * moveFile and reapplies the current sort.
 */
package net.fenbevo.donut.documentmanager.action

import app.common.AnalyticsEvent
import app.editor.contract.StringRes
import ui.showInputDialog

class CreateFolderInMove : AbstractAction() {

    override fun exec() {
        // Without a current destination nothing is tracked or shown.
        moveManager.currentFileData.value?.let { dest ->
            AnalyticsEvent.DOCLIST_MOVE_TO_CREATE_FOLDER.track()
            context.showInputDialog(StringRes.folderTitle, {
                dest.setName(it)
                moveManager.moveFile(dest)
                uiController.dispatchCurrentSort()
            }, hintText = StringRes.folderHint, positiveText = StringRes.folderPositive)
        }
    }
}
