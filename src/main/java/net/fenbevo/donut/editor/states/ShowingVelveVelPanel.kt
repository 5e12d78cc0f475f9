/*
 * Detaches velveVelVm on entry and reattaches it on exit.
 */
package net.fenbevo.donut.editor.states

class ShowingVelveVelPanel : AbstractUIState() {
    override fun switchIn() {
        velveVelVm.detach()
    }

    override fun switchOut() {
        velveVelVm.attach()
    }
}
