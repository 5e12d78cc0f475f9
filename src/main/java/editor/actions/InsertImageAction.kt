package editor.actions

import android.content.Intent
import app.common.AnalyticsEvent
import app.common.Loggable
import app.common.exts.getDisplayName
import app.editor.command.AddAttachmentCommand
import app.editor.command.BaseJsAction
import app.editor.command.ChangeAttachmentCommand
import app.editor.command.ChangeImageCommand

/**
 * Source 0 or 1 replaces the image, and source 1 reads resourceModel().uri. Any other source adds or
 * changes an attachment from the intent data.
 */
class InsertImageAction(private val source: Int, private val intent: Intent?) : EditorAction() {
    override val actionType: String = "RESUME_WITH_RESULT"

    override fun execute() {
        try {
            val uri = if (source == 1) {
                resourceModel().uri
            } else {
                // Throws when the intent or its data is null. The catch below handles it.
                intent!!.data!!
            }
            val resource = contentVm.store.importResource(uri)
            val bridgeAction: BaseJsAction = if (source == 0 || source == 1) {
                ChangeImageCommand(resource)
            } else {
                // In FenbeVo preview an existing attachment is changed instead of a new one added.
                if (previewVm.isFenbeVo) {
                    ChangeAttachmentCommand(uri.getDisplayName(), resource)
                } else {
                    AddAttachmentCommand(uri.getDisplayName(), resource)
                }
            }
            scaleVm.postAction(bridgeAction)
        } catch (e: Exception) {
            e.printStackTrace()
            AnalyticsEvent.EDITOR_IMAGE.track("Failed: $e")
            Loggable.getLogger2(actionType).warn("Insert image or attachment failed.")
        }
    }
}
