package net.fenbevo.donut.editor.actions.user

import android.content.Context
import app.editor.command.FocusCenterCommand
import app.editor.vm.webVm

/**
 * Brings the map's central topic back to the middle of the editor (tap on the toolbar, or after
 * a rotation).
 */
class RecenterAction : UserAction {
    override val name: String = "RECENTER"

    override fun exec(context: Context) {
        context.webVm.execute(FocusCenterCommand())
    }
}
