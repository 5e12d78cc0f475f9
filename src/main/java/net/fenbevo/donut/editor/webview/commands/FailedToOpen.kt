/*
 * Moves the state machine to the FailedToOpen state, passing along the raw parameter.
 */
package net.fenbevo.donut.editor.webview.commands

class FailedToOpen : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        // Fully qualified because this command has the same simple name.
        stateMachine.transitionTo(net.fenbevo.donut.editor.states.FailedToOpen(param))
    }

}
