/*
 * Shows the currently available outliner actions at the stored menu target's rect, but only when
 * the message id matches that target.
 */
package net.fenbevo.doughnut.editor.webview.commands

import menu.ContextMenuItems
import net.fenbevo.doughnut.editor.model.outliner.OutlinerContextMenuTarget

class OnShowOutlinerContextMenu : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val target = documentState.menuTarget().get() as OutlinerContextMenuTarget? ?: return
        if (param != target.id) return
        relationshipTool.show(ContextMenuItems.outlinerActions().filter {
            menuState.isAvailable(it)
        }, target.rect)
    }
}
