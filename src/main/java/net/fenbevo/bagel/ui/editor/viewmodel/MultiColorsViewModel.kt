/*
 * Color sub-panel that also records which key opened it, so one panel can serve several color
 * slots.
 */
package net.fenbevo.bagel.ui.editor.viewmodel

import androidx.compose.runtime.mutableStateOf
import values.ColorValue

class MultiColorsViewModel : NonOptionSubPanelViewModel<ColorValue>(null) {

    private val _openedBy = mutableStateOf<String?>(null)

    private fun setOpenedBy(key: String?) {
        _openedBy.value = key
    }

    fun getOpenedBy() = _openedBy.value

    fun openWithKey(key: String, checkedValueStateProvider: () -> ColorValue?) {
        // The key is set before opening, so it is already readable while the panel opens.
        setOpenedBy(key)
        open(checkedValueStateProvider)
    }
}
