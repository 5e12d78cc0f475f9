/*
 * Marks a pending AddingRelationship state as added and pops it, then re-enables the
 * ADD_RELATIONSHIP menu flag.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.states.AddingRelationship

class OnAddRelationshipFinished : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        if (states.current is AddingRelationship) {
            (states.current as AddingRelationship).added = true
            states.pop()
        }
        // Set whatever the current state was, so the menu item is restored even when no
        // relationship state was open.
        menuState.setFlag("ADD_RELATIONSHIP", true)
    }
}
