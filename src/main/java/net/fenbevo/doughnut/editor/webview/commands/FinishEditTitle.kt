/*
 * Pops the state stack only while it is editing, so other states are left untouched.
 */
package net.fenbevo.doughnut.editor.webview.commands

class FinishEditTitle : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        if (states.isEditing())
            states.pop()
    }
}
