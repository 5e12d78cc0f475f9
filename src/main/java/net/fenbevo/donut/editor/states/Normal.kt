/*
 * Entering Normal clears share data when the current state is the share panel or shared-file
 * preparation.
 */
package net.fenbevo.donut.editor.states

class Normal() : AbstractUIState() {
    override fun switchIn() {
        val state = uiStatesVm.state
        if (state is ShowingSharePanel || state is PreparingSharedFile) {
            shareVm.clear()
        }
    }
}
