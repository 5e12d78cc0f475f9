/*
 * Shows the pending screens listed by EditorViewModel; the list's callback opens a screen through
 * ScreenStateViewModel.
 */
package net.fenbevo.donut.snowdance.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import net.fenbevo.donut.snowdance.viewmodel.EditorViewModel
import net.fenbevo.donut.snowdance.viewmodel.ScreenStateViewModel

private class PendingScreenContent(private val screenStateVm: ScreenStateViewModel) {
    @Composable
    operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
        PendingScreenList(
            EditorViewModel.pendingScreens(),
            { openScreen(screenStateVm) }
        )
    }

    companion object {
        /**
         * Every use of the list's callback leads to this same open() call.
         */
        private fun openScreen(screenStateVm: ScreenStateViewModel) {
            screenStateVm.open()
        }
    }
}
