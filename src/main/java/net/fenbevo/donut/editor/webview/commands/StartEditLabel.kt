/*
 * Parses the command parameter as a text rectangle and switches the editor state machine into
 * label editing.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.model.TextRect
import net.fenbevo.donut.editor.states.EditingLabel

class StartEditLabel : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        stateMachine.switchState(EditingLabel(TextRect.from(param)))
    }
}
