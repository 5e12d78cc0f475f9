/*
 * Sends the CANCEL_ADD_RELATIONSHIP action, which has no payload override.
 */
package app.editor.command

class CancelAddRelationshipCommand : BaseJsAction() {
    override fun getName() = "CANCEL_ADD_RELATIONSHIP"
}
