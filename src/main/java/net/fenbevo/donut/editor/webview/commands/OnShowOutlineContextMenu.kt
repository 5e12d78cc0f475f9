/*
 * Handles a page command asking for the outline context menu: when param equals the current
 * target's id, it shows the single-topic actions that are enabled at that target's rect; with no
 * target or another id nothing happens.
 */
package net.fenbevo.donut.editor.webview.commands

import editor.actions.ActionLists
import net.fenbevo.donut.editor.model.outliner.OutlinerContextMenuTarget

class OnShowOutlineContextMenu : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val contextMenuTarget: OutlinerContextMenuTarget? = outlineVm.contextMenuTarget.value
        contextMenuTarget ?: return
        if (param == contextMenuTarget.id) {
            val itemsToShow = ActionLists.singleTopicActions.filter {
                userActionsVm.isEnabled(it)
            }
            contextMenuVm.show(itemsToShow, contextMenuTarget.rect)
        }
    }
}
