/*
 * Shows the attachment menu at the optional target rect, passing previewVm's readOnlyFile; there
 * is no exit work.
 */
package net.fenbevo.donut.editor.states

import net.fenbevo.donut.editor.ui.ContextMenuView

class ShowingAttachmentMenu(private val rect: ContextMenuView.TargetRect? = null) : AbstractUIState() {
    override fun switchIn() {
        contextMenuVm.showAttachmentMenu(rect, previewVm.readOnlyFile)
    }
}
