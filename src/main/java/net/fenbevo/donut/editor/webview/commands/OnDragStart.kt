/*
 * At drag start, text editing or an open note panel resets the state machine to normal; other
 * states stay.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.states.ShowingNotePanel

class OnDragStart : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        if (stateMachine.isEditingText()
            || stateMachine.state is ShowingNotePanel
        ) {
            stateMachine.resetToNormal()
        }
    }

}
