/*
 * Opens the share panel, then does extra work chosen by the type of the current UI state.
 */
package net.fenbevo.doughnut.editor.states

import net.fenbevo.doughnut.ui.RatingDialog
import share.SharePanel

class ShowingSharePanel : AbstractUIState() {
    override fun switchIn() {
        editorVm.showPanel(SharePanel::class.java.name)
        val state = uiStatesVm.currentState()
        // A null or unlisted current state gets only the panel; the ?. call skips cancelling when
        // there is no print signal.
        when (state) {
            is OnPrepareOptionsMenu, is ShowingMore -> {
                shareVm.show()
            }
            is PreparingSharedFile -> {
                printVm.currentSignal()?.cancel()
            }
            is ShowingShareActivity -> {
                RatingDialog.tryToShow(context)
            }
        }
    }
}
