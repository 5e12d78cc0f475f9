/*
 * Shows velveVelVm on entry and hides it on exit.
 */
package net.fenbevo.doughnut.editor.states

class ShowingVelveVelPanel : AbstractUIState() {
    override fun switchIn() {
        velveVelVm.show()
    }

    override fun switchOut() {
        velveVelVm.hide()
    }
}
