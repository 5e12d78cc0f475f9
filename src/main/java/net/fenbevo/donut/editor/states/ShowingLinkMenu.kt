/*
 * Shows the topic context menu at the optional target rect; there is no exit work.
 */
package net.fenbevo.donut.editor.states

import net.fenbevo.donut.editor.ui.ContextMenuView

class ShowingLinkMenu(private val rect: ContextMenuView.TargetRect? = null) : AbstractUIState() {
    override fun switchIn() {
        contextMenuVm.showTopicMenu(rect)
    }
}
