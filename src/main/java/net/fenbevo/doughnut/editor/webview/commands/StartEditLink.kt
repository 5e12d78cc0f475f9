/*
 * Switches the editor into link editing at the text rect parsed from the message.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.model.TextRect
import net.fenbevo.doughnut.editor.states.EditingLink

class StartEditLink : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        states.switchTo(EditingLink(TextRect.from(param)))
    }
}
