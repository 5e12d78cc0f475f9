/*
 * Only records the double-tap tracking event; the parameter is ignored.
 */
package net.fenbevo.doughnut.editor.webview.commands

import hd.Event

class OnDbTapView : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        Event.EDITOR_NODE_DOUBLE_TAP.track()
    }
}
