/*
 * Records a node double-tap analytics event; the parameter is unused.
 */
package net.fenbevo.donut.editor.webview.commands

import app.common.AnalyticsEvent

class OnDbTapView : AbstractInterfaceCommand() {

    override fun execute(param: String) {
        AnalyticsEvent.EDITOR_NODE_DOUBLE_TAP.track()
    }
}
