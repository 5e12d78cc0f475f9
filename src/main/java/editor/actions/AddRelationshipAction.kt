/*
 * Enters a new AddingRelationship state through the inherited showStateWithAnchor helper when the
 * ADD_RELATIONSHIP action executes.
 */
package editor.actions

import net.fenbevo.donut.editor.states.AddingRelationship

class AddRelationshipAction : AnchoredAction() {
    override val actionType: String
        get() = "ADD_RELATIONSHIP"

    override fun execute() {
        showStateWithAnchor(AddingRelationship())
    }
}
