/*
 * Reads the parameter as an integer id and updates the editor focus only when it differs;
 * non-numeric text is ignored.
 */
package net.fenbevo.doughnut.editor.webview.commands

class OnFocusComponentCompleted : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        param.toIntOrNull()?.let {
            if (editor.focusId != it)
                editor.updateFocusId(it)
        }
    }
}
