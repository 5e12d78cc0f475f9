/*
 * A tap on blank area leaves any active state and hides the relationship tool.
 */
package net.fenbevo.doughnut.editor.webview.commands

class OnTapBlankArea : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        if (states.isActive())
            states.reset()
        relationshipTool.hide()
    }
}
