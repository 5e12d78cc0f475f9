/*
 * Passes the value inherited from ValuedAction to a ChangeLineWidthCommand, so relationship width
 * changes travel as line width commands.
 */
package editor.actions

import app.editor.command.ChangeLineWidthCommand

class ChangeRelationshipWidthAction : ValuedAction() {
    override val actionType = "CHANGE_RELATIONSHIP_WIDTH"

    override fun execute() {
        commands.post(ChangeLineWidthCommand(value))
    }
}
