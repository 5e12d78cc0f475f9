/*
 * Passes the parameter to the search view model reached through context, which must already be
 * assigned.
 */
package net.fenbevo.doughnut.editor.webview.commands

import oe.searchVm

class OnSearchInModelCompleted : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        context.searchVm.search(param)
    }
}
