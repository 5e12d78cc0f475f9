package net.fenbevo.donut.editor.webview.commands

import editor.actions.ActionLists
import net.fenbevo.donut.editor.model.outliner.OutlinerContextMenuTarget

class OnShowOutlinerContextMenu : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val target = resourceManager.contextMenuTarget().value as OutlinerContextMenuTarget?
        if (target?.let { param == it.id } == true) {
            documentState.showMenuItems(
                ActionLists.singleTopicActions.filter { preferences.isEnabled(it) },
                target.rect
            )
        }
    }
}
