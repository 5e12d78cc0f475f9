/*
 * On a selection change, parses NodeInfo and resets the state machine when the open panel no
 * longer fits. Each media action's enabled state follows isInsertEnabled. Then it hides the menu
 * and passes the selected flag to the view bridge.
 */
package net.fenbevo.donut.editor.webview.commands

import editor.actions.ActionLists
import net.fenbevo.donut.editor.model.format.NodeInfo
import net.fenbevo.donut.editor.states.ShowingFormatPanel
import net.fenbevo.donut.editor.states.ShowingInsert
import net.fenbevo.donut.editor.states.ShowingNotePanel

class OnSelectedChanged : AbstractInterfaceCommand() {

    /**
     * True when insert shows but is disabled, when the format panel shows with nothing selected,
     * or whenever the note panel shows.
     */
    private fun shouldResetState(isInsertEnabled: Boolean, isSelected: Boolean): Boolean {
        return !isInsertEnabled && stateMachine.currentState() is ShowingInsert ||
            !isSelected && stateMachine.currentState() is ShowingFormatPanel ||
            stateMachine.currentState() is ShowingNotePanel
    }

    override fun execute(param: String) {
        val currentNode = NodeInfo.from(param)
        if (shouldResetState(currentNode.isInsertEnabled, currentNode.isSelected)) {
            stateMachine.resetState()
        }
        for (name in ActionLists.mediaActions) {
            preferences.updateAction(name, currentNode, currentNode.isInsertEnabled)
        }
        documentState.hideMenu()
        viewBridge.setSelected(currentNode.isSelected)
    }
}
