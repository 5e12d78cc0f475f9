/*
 * In the move picker, creates a named folder inside the current destination. It then moves the
 * picker to that destination and refreshes the drawer.
 */
package net.fenbevo.doughnut.documentmanager.action

import analytics.Event
import net.fenbevo.doughnut.R
import net.fenbevo.doughnut.ui.inputDialog

class CreateFolderInMove : AbstractAction() {
    override fun exec() {
        // With no destination set, nothing happens, not even event tracking.
        fileSelector.destination.value?.let { dest ->
            Event.DOCLIST_MOVE_TO_CREATE_FOLDER.track()

            // dest is captured now, so the folder goes where the picker pointed when the dialog
            // opened.
            context.inputDialog(
                R.string.create_folder_dialog_title,
                hintResId = R.string.create_folder_dialog_hint,
                positiveText = R.string.create_folder_dialog_button_positive,
                submit = {
                    dest.createFolder(it)
                    fileSelector.moveTo(dest)
                    drawerController.refresh()
                }
            )
        }
    }
}
