/*
 * Disables user actions while the editor switches sheets, and re-enables them when the switch
 * finishes on leaving.
 */
package net.fenbevo.doughnut.editor.states

class SwitchingSheet : AbstractUIState() {
    override fun switchIn() {
        userActionsVm.setEnabled(false)
        editorVm.setSheetSwitching(true, 500)
    }

    override fun switchOut() {
        userActionsVm.setEnabled(true)
        editorVm.finishSheetSwitch()
    }
}
