/*
 * Converts the parameter to a PrintSize and passes it to the cancel controller's prepare step.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.model.PrintSize

class PreparePrintCallback : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        cancelController.prepare(PrintSize.from(param))
    }
}
