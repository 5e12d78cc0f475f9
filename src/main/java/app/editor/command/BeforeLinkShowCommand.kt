/*
 * Sends the BEFORE_LINK_SHOW action, which has no payload override.
 */
package app.editor.command

class BeforeLinkShowCommand : BaseJsAction() {
    override fun getName() = "BEFORE_LINK_SHOW"
}
