package editor.actions

import net.fenbevo.donut.editor.states.ShowingPreview

/**
 * Opens the selected topic's attachment in the preview.
 */
class OpenAttachmentAction : EditorAction() {
    override val actionType = "PREVIEW_ATTACHMENT"

    override fun execute() {
        transitTo(ShowingPreview())
    }
}
