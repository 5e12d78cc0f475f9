/*
 * Parses the parameter into a text rectangle and moves the editor state machine into link editing.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.model.TextRect
import net.fenbevo.donut.editor.states.EditingLink

class StartEditLink : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        stateMachine.switchState(EditingLink(TextRect.from(param)))
    }
}
