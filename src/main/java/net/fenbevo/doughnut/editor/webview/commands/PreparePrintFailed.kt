/*
 * Forwards a print-preparation failure message to the cancel controller's failure handler.
 */
package net.fenbevo.doughnut.editor.webview.commands

class PreparePrintFailed : AbstractInterfaceCommand() {
    override fun execute(param: String) = cancelController.onFailed(param)
}
