/*
 * Ends the current drag through dragHandler; the parameter is ignored.
 */
package net.fenbevo.doughnut.editor.webview.commands

class OnDragEnd : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        dragHandler.end()
    }
}
