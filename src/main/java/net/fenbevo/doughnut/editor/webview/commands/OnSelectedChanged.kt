/*
 * Handles a selection change from the web view: parses the node info, closes panels the new
 * selection no longer supports, refreshes each node action in the menu, hides the relationship
 * tool and updates the drag handler's selection.
 */
package net.fenbevo.doughnut.editor.webview.commands

import menu.ContextMenuItems
import net.fenbevo.doughnut.editor.model.format.NodeInfo
import net.fenbevo.doughnut.editor.states.ShowingFormatPanel
import net.fenbevo.doughnut.editor.states.ShowingInsert
import net.fenbevo.doughnut.editor.states.ShowingNotePanel

class OnSelectedChanged : AbstractInterfaceCommand() {
    /**
     * A note panel closes on any selection change; insert and format panels close only when insert
     * is disabled or nothing is selected.
     */
    private fun shouldCloseOpenPanels(insertEnabled: Boolean, selected: Boolean) = when {
        !insertEnabled && states.current() is ShowingInsert -> true
        !selected && states.current() is ShowingFormatPanel -> true
        states.current() is ShowingNotePanel -> true
        else -> false
    }

    override fun execute(param: String) {
        val nodeInfo = NodeInfo.from(param)
        if (shouldCloseOpenPanels(nodeInfo.isInsertEnabled(), nodeInfo.isSelected())) {
            states.reset()
        }
        for (type in ContextMenuItems.nodeActions()) {
            menuState.updateItem(type, nodeInfo, nodeInfo.isInsertEnabled())
        }
        relationshipTool.hide()
        dragHandler.setSelected(nodeInfo.isSelected())
    }
}
