/*
 * Adds SharePanel, then acts on the state uiStatesVm reports as current. It detaches shareVm for
 * OnPrepareOptionsMenu or ShowingMore, cancels file preparation for PreparingSharedFile, and may
 * show RatingDialog for ShowingShareActivity.
 */
package net.fenbevo.donut.editor.states

import app.ui2.SharePanel
import net.fenbevo.doughnut.ui.RatingDialog

class ShowingSharePanel : AbstractUIState() {

    override fun switchIn() {
        editorVm.addClz(SharePanel::class.java.name)
        val uiState = uiStatesVm.currentState
        if (uiState is OnPrepareOptionsMenu || uiState is ShowingMore) {
            shareVm.detach()
        } else if (uiState is PreparingSharedFile) {
            printVm.cancellationSignal?.cancel()
        } else if (uiState is ShowingShareActivity) {
            RatingDialog.tryToShow(context)
        }
    }
}
