/*
 * When a drag starts, pops one state if it is editing or showing the note panel; any other state
 * is kept.
 */
package net.fenbevo.doughnut.editor.webview.commands

import net.fenbevo.doughnut.editor.states.ShowingNotePanel

class OnDragStart : AbstractInterfaceCommand() {
    override fun execute(param: String) {
        if (states.isEditing() || states.current is ShowingNotePanel) states.pop()
    }
}
