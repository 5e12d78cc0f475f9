/*
 * Editor state that, on entry, asks contextMenuVm to show the context menu at an optional target
 * rectangle.
 */
package net.fenbevo.doughnut.editor.states

import net.fenbevo.doughnut.editor.ui.ContextMenuView

class ShowingTopicLinkMenu(
    private val rect: ContextMenuView.TargetRect? = null
) : AbstractUIState() {
    override fun switchIn() {
        contextMenuVm.show(rect)
    }
}
