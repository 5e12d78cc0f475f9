/*
 * Sends the REMOVE_ATTACHMENT action, which has no payload override.
 */
package app.editor.command

class RemoveAttachmentCommand : BaseJsAction() {
    override fun getName() = "REMOVE_ATTACHMENT"
}
