/*
 * Sends the REMOVE_LINK action, which has no payload override.
 */
package app.editor.command

class RemoveLinkCommand : BaseJsAction() {
    override fun getName() = "REMOVE_LINK"
}
