/*
 * Blocks user interaction and arms editorVm with 500L while the sheet switches. switchOut restores
 * interaction and calls resetResetLive.
 */
package net.fenbevo.donut.editor.states

class SwitchingSheet : AbstractUIState() {
    override fun switchIn() {
        userActionsVm.setInteractive(false)
        editorVm.setArmed(true, 500L)
    }

    override fun switchOut() {
        userActionsVm.setInteractive(true)
        editorVm.resetResetLive()
    }
}
