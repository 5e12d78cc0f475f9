/*
 * Dispatches an EditAttachmentCommand through editorStatusViewModel rather than through the
 * command model.
 */
package editor.actions

class EditAttachmentAction : EditorAction() {
    override val actionType: String
        get() = "EDIT_ATTACHMENT"

    override fun execute() {
        editorStatusViewModel.dispatch(EditAttachmentCommand())
    }
}
