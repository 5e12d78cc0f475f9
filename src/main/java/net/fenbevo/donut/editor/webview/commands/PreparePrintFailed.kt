/*
 * Stores the web view's print-preparation failure text as clipboardManager's message.
 */
package net.fenbevo.donut.editor.webview.commands

class PreparePrintFailed : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        clipboardManager.setMessage(param)
    }
}
