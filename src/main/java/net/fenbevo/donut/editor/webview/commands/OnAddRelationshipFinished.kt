/*
 * Ends a pending relationship addition by marking it added and resetting to normal.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.states.AddingRelationship

class OnAddRelationshipFinished : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        if (stateMachine.state is AddingRelationship) {
            (stateMachine.state as AddingRelationship).isAdded = true
            stateMachine.resetToNormal()
        }
        // Runs in every state, so the tag is set even with no addition pending.
        preferences.updateTag("ADD_RELATIONSHIP", true)
    }

}
