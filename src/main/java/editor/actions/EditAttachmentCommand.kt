package editor.actions

import android.content.Intent

/**
 * Lets the user pick the file that replaces or adds the attachment. The editor screen hands the
 * result (request code 2) to InsertImageAction, which posts the attachment command.
 */
class EditAttachmentCommand : ActivityAction() {
    override val actionType = "EDIT_ATTACHMENT"

    override fun execute() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("*/*")
        startActivityIfAvailable(intent, 2)
    }
}
