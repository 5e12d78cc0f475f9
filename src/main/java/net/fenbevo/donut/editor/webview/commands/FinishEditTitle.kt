/*
 * Returns the state machine to normal only while text is being edited; the parameter is ignored.
 */
package net.fenbevo.donut.editor.webview.commands

class FinishEditTitle : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        if (stateMachine.isEditingText()) {
            stateMachine.resetToNormal()
        }
    }

}
