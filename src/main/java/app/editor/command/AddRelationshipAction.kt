/*
 * Sends ADD_RELATIONSHIP with an empty payload, so no argument follows the name.
 */
package app.editor.command

class AddRelationshipAction : BaseJsAction() {
    override fun getName() = "ADD_RELATIONSHIP"
}
