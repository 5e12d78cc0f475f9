/*
 * Forwards the web view's search result string to the search view model taken from the context.
 */
package net.fenbevo.donut.editor.webview.commands

import app.editor.vm.searchViewModel

class OnSearchInModelCompleted : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        context.searchViewModel().search(param)
    }
}
