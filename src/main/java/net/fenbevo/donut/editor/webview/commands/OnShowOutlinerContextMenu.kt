/*
 * Shows the preference-enabled single-topic actions at the stored context-menu target's rect. This
 * happens only when a target exists and its id equals the parameter.
 */
package net.fenbevo.donut.editor.webview.commands

import editor.actions.ActionLists

class OnShowOutlinerContextMenu : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        val target = resourceManager.contextMenuTarget().value
        if (target?.let { param == it.id } == true) {
            documentState.showMenuItems(
                ActionLists.singleTopicActions.filter { preferences.isEnabled(it) },
                target.rect
            )
        }
    }
}
