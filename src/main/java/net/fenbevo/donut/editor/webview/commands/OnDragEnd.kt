/*
 * When a drag ends, the view bridge updates visibility; the parameter is unused.
 */
package net.fenbevo.donut.editor.webview.commands

class OnDragEnd : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        viewBridge.updateVisible()
    }

}
