/*
 * Parses the print size reported by the web view and stores it on clipboardManager.
 */
package net.fenbevo.donut.editor.webview.commands

import net.fenbevo.donut.editor.model.PrintSize

class PreparePrintCallback : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val printSize = PrintSize.from(param)
        clipboardManager.setPrintSize(printSize)
    }
}
