/*
 * Holds which editor panel is shown and whether multi-selection mode is on, as Compose state.
 * `show` sets the kind before opening, and `clearPanelKind` resets the kind without closing.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import editor.PanelKind
import net.fenbevo.bagel.common.OpenableVm

class PanelViewModel : OpenableVm() {
    var currentKind: PanelKind by mutableStateOf(PanelKind.None)
        private set

    var isMultiSelectionMode by mutableStateOf(false)
        private set

    /**
     * The index starts at -1 and is exposed as a raw MutableState that callers write directly.
     */
    val formatPanelTargetIndex = mutableStateOf<Int>(-1)


    /** The snowdance editor's name for the current kind. */
    val kind: PanelKind get() = currentKind

    fun clearPanelKind() {
        currentKind = PanelKind.None
    }

    fun requestMultiSelectionMode(enable: Boolean) {
        isMultiSelectionMode = enable
    }

    fun show(kind: PanelKind) {
        currentKind = kind
        open()
    }

}
