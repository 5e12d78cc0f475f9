/*
 * Posts a parameterless RemoveAttachmentCommand that carries no topic or attachment id.
 */
package editor.actions

import app.editor.command.RemoveAttachmentCommand

class RemoveAttachmentAction : EditorAction() {
    override val actionType = "REMOVE_ATTACHMENT"
    override fun execute() {
        commands.post(RemoveAttachmentCommand())
    }
}
