/*
 * Switches the editor into label editing at the text rect parsed from the message.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.model.TextRect
import net.fenbevo.doughnut.editor.states.EditingLabel

class StartEditLabel : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        states.switchTo(EditingLabel(TextRect.from(param)))
    }
}
