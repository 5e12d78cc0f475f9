package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import net.fenbevo.bagel.ui.editor.model.QuickStyleCandidate
import net.fenbevo.bagel.common.OpenableVm

/**
 * Holds the quick-style candidates and the one in effect; both are snapshot state, so readers
 * recompose when either is replaced.
 */
class VelveVelViewModel : OpenableVm() {
    var candidates: Array<QuickStyleCandidate> by mutableStateOf(arrayOf())
        private set

    var effective: QuickStyleCandidate by mutableStateOf(QuickStyleCandidate("", ""))
        private set

    fun update(candidates: Array<QuickStyleCandidate>) {
        this.candidates = candidates
    }

    fun updateEffective(candidate: QuickStyleCandidate) {
        this.effective = candidate
    }
}
