/*
 * Entering this state passes its optional TargetRect, which may be null, to
 * contextMenuVm.setTargetRect.
 */
package net.fenbevo.donut.editor.states

import net.fenbevo.donut.editor.ui.ContextMenuView

class ShowingTopicLinkMenu(private val rect: ContextMenuView.TargetRect? = null) : AbstractUIState() {

    override fun switchIn() {
        contextMenuVm.setTargetRect(rect)
    }
}
