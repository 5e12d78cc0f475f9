/*
 * Tracks the tap and asks for a folder name. On submit, the model creates the folder and the
 * drawer refreshes.
 */
package net.fenbevo.doughnut.documentmanager.action

import analytics.Event
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.inputDialog

class CreateFolder : AbstractAction() {
    override fun exec() {
        Event.DOCLIST_FAB_FOLDER.track()
        // Nothing is created until the dialog is submitted; it stays async, after exec returns.
        context.inputDialog(
            R.string.create_folder_dialog_title,
            hintResId = R.string.create_folder_dialog_hint,
            positiveText = R.string.create_folder_dialog_button_positive,
            submit = {
                documentModel.createFolder(it)
                drawerController.refresh()
            })
    }
}
