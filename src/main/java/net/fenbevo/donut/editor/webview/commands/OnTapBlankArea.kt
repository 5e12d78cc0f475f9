/*
 * On a blank-area tap, resets the state machine when it asks for that, and always hides the menu.
 */
package net.fenbevo.donut.editor.webview.commands

class OnTapBlankArea : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        if (stateMachine.shouldResetOnBlankTap()) {
            stateMachine.resetState()
        }
        documentState.hideMenu()
    }
}
