package net.fenbevo.donut.editor.actions.user

import app.editor.command.FocusCenterCommand
import app.editor.vm.webVm
import editor.actions.EditorAction

/**
 * Brings the map's central topic back to the middle of the editor (tap on the toolbar, or after
 * a rotation).
 */
class RecenterAction : EditorAction() {
    override val actionType: String
        get() = "RECENTER"

    override fun execute() {
        context.webVm.execute(FocusCenterCommand())
    }
}
