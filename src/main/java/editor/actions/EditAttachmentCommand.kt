package editor.actions

import android.content.Intent

/**
 * The page's GOTO_FILE: lets the user pick the file that replaces or adds the attachment (the
 * insert panel's row, and the attachment menu's EditAttachmentAction). The editor screen hands the
 * result (request code 2) to InsertImageAction, which posts the attachment command.
 */
class EditAttachmentCommand : ActivityAction() {
    override val actionType = "GOTO_FILE"

    override fun execute() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
        startActivityIfAvailable(intent, 2)
    }
}
