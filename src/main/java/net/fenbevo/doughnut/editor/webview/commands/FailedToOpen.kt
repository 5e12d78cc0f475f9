/*
 * Pushes a state carrying the raw parameter; the fully qualified name keeps it apart from this
 * class of the same name.
 */
package net.fenbevo.doughnut.editor.webview.commands

class FailedToOpen : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        states.push(net.fenbevo.doughnut.editor.states.FailedToOpen(param))
    }
}
