/*
 * Parses the parameter into a text rectangle and switches the state machine to showing the note
 * panel.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.model.TextRect
import net.fenbevo.donut.editor.states.ShowingNotePanel

class StartEditNote : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        stateMachine.switchState(ShowingNotePanel(TextRect.from(param)))
    }
}
